/*
 * Lists filter counts grouped by parent, with a parent heading above the first entry of each group
 * and a marker on the one selected entry. A click asks OnFilterListener whether to accept the
 * pick. If the pick is accepted, the adapter stores the entry and redraws every row so the marker
 * moves.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.api.result.DesignerFilterCount;
import com.midatia.common.base.RecyclerBaseAdapter;

public class DesignerCountAdapter extends RecyclerBaseAdapter<DesignerCountAdapter.ViewHolder, DesignerFilterCount.Count> {
    private final OnFilterListener mListener;
    private DesignerFilterCount.Count selected;

    public DesignerFilterCount.Count
    getSelected() {
        return selected;
    }


    public DesignerCountAdapter(OnFilterListener listener) {
        this.mListener = listener;
    }

    @Override
    protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(viewType, getConvertView(parent, R.layout.item_designer_count_left));
    }

    @Override
    protected void onBindNormalViewHolder(ViewHolder holder, int position, DesignerFilterCount.Count item) {
        // The heading shows only when the previous entry is absent or has a different parent id,
        // so entries must arrive sorted by parent for each group to get exactly one heading.
        final DesignerFilterCount.Count item0 = getItem(position - 1);
        if (item0 != null && item0.getParentId() == item.getParentId()) {
            holder.year.setVisibility(View.GONE);
        } else {
            holder.year.setText(item.getParentName() + "");
            holder.year.setVisibility(View.VISIBLE);
        }

        // Counts above 99 are capped: 150 gives "Name(99+)", while 42 gives "Name(42)".
        String countStr = item.getCount() > 99 ? "99+" : item.getCount() + "";
        holder.name.setText(item.getName() + "(" + countStr + ")");

        // Selection is matched on both id and parent id, so equal ids under different parents are
        // told apart.
        holder.selected.setVisibility(selected != null && selected.getId() == item.getId() && selected.getParentId() == item.getParentId() ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(selected != null && selected.getId() == item.getId() && selected.getParentId() == item.getParentId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that returns false vetoes the pick and leaves the selection
                // unchanged; with no listener, every pick is accepted.
                if (mListener != null && !mListener.onPickCount(item)) return;
                selected = item;
                notifyDataSetChanged();
            }

        });
    }

    public static class ViewHolder extends BaseViewHolder {
        public TextView name;
        public TextView year;
        public View selected;

        public ViewHolder(int viewType, View itemView) {
            super(viewType, itemView);
            name = itemView.findViewById(R.id.tv_left_name);
            year = itemView.findViewById(R.id.tv_year);
            selected = itemView.findViewById(R.id.selected);
        }
    }

    public interface OnFilterListener {
        boolean onPickCount(DesignerFilterCount.Count count);
    }

    /**
     * Only stores the value; the caller must refresh the list for the marker to move.
     */
    public void setSelected(DesignerFilterCount.Count selected) {
        this.selected = selected;
    }

}
