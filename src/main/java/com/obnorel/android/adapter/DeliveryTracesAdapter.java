/*
 * Shows logistics trace entries, each a station text and a time, in the list_cell_delivery_traces
 * layout as a vertical timeline. The first row gets a distinct dot image and every later row a
 * small dark dot. After the texts are set, each row's content is measured so that the outer
 * container's height can be set from it.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.DeliveryTrace;
import com.midatia.common.base.ListBaseAdapter;

public class DeliveryTracesAdapter extends ListBaseAdapter<DeliveryTrace, DeliveryTracesAdapter.ViewHolder> {
    @Override
    public void bindViewHolder(int type, ViewHolder holder, int position, DeliveryTrace data) {
        holder.desc.setText(data.getAccept_station());
        holder.time.setText(data.getAccept_time());
        // Position 0 is the first entry in the list, so it is the only row marked with the mipmap
        // dot resource.
        if (position == 0) {
            holder.dotCircle.setImageResource(R.mipmap.logistics_item_dot);
        } else {
            holder.dotCircle.setImageResource(R.drawable.logistics_item_small_dark_dot);
        }

        // The content is measured after its texts are set, with an unspecified width and an exact
        // height of zero. The resulting measured height is then copied onto the container as new
        // full-width AbsListView layout params.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        holder.content.measure(widthMeasureSpec, heightMeasureSpec);
        int height = holder.content.getMeasuredHeight();
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        holder.container.setLayoutParams(layoutParams);
    }

    @Override
    public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_delivery_traces), viewType);
    }

    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {
        View topLine;
        ImageView dotCircle;
        TextView desc;
        TextView time;
        View splitContent;
        View content;
        View container;

        public ViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            topLine = itemView.findViewById(R.id.top_line);
            dotCircle = itemView.findViewById(R.id.dot_circle);
            desc = itemView.findViewById(R.id.tv_desc);
            time = itemView.findViewById(R.id.tv_time);
            splitContent = itemView.findViewById(R.id.rl_split);
            content = itemView.findViewById(R.id.ly_content);
            container = itemView.findViewById(R.id.container);
        }
    }
}
