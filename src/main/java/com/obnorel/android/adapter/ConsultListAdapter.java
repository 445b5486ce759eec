/*
 * Binds each consult to a one-row summary: first image, quantity, printing request, width, reply
 * status, a tax and stage line, and creation date. Every row uses the same layout and a single
 * holder type.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Consult;
import com.obnorel.android.utils.ImageDisplay;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.utils.DateUtil;

public class ConsultListAdapter extends ListBaseAdapter<Consult, ConsultListAdapter.ViewHolder> {

    @Override
    public void bindViewHolder(int position, ViewHolder holder, int type, Consult data) {
        // Falls back to an empty URL when the consult has no images, so the display call always
        // gets a string.
        ImageDisplay.display(holder.image, (data.getSku_images() != null && data.getSku_images().size() > 0 ? data.getSku_images().get(0).getCompress_file_url() : ""));
        holder.num.setText("数量：" + data.getBuy_nums() + data.getBuy_unit_string());
        holder.request.setText("印染要求：" + data.getSku_printing());
        holder.width.setText("幅宽：" + data.getSku_width() + "cm");
        holder.status.setText(data.isIs_answer() ? "已回复" : "未回复");
        // Answered consults use the green colour and unanswered ones the main colour, matching the
        // status text set just above.
        holder.status.setTextColor(holder.status.getResources().getColor(data.isIs_answer() ? R.color.main_green : R.color.main_color));
        // Combines the tax label with a stage label. Only a stage string equal to "11" selects the
        // first stage label; any other value, including null, selects the second.
        holder.other.setText((data.isIs_tax() ? "含税" : "未税") + " " + (String.valueOf(11).equals(data.getSku_stage()) ? "成品" : "坯布"));
        // Parses the stored creation time and shows it as year/month/day.
        holder.time.setText(DateUtil.dateToString(DateUtil.stringToDate(data.getCreate_time()), "yyyy/MM/dd"));
    }

    @Override
    public ViewHolder createViewHolder(int position, int type, ViewGroup parent) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_consult), position);
    }

    static class ViewHolder extends BaseViewHolder {

        ImageView image;
        TextView width;
        TextView num;
        TextView request;
        TextView status;
        TextView time;
        TextView other;

        public ViewHolder(View itemView, int position) {
            super(itemView, position);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            width = (TextView) itemView.findViewById(R.id.tv_width);
            num = (TextView) itemView.findViewById(R.id.tv_num);
            request = (TextView) itemView.findViewById(R.id.tv_request);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            other = (TextView) itemView.findViewById(R.id.tv_other);
        }
    }
}
