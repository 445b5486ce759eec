/*
 * Shows a list of points of interest behind one or two fixed rows: a "no location needed" row,
 * then, once setLocation has supplied a location, a row with that location's AOI name. getDataSize
 * adds the fixed rows to the POI count, and bindViewHolder subtracts the same offset to index
 * _data, so the two must stay in step. The selection marker is hidden on every row.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.obnorel.android.R;
import com.midatia.common.base.ListBaseAdapter;

public class LocationListAdapterGD extends ListBaseAdapter<PoiItem, LocationListAdapterGD.ViewHolder> {
    private AMapLocation mLocation;

    public LocationListAdapterGD() {
    }

    // Row 0 is "no location", row 1 is the current location (when known), the rest are POIs
    @Override
    public void bindViewHolder(int viewType, ViewHolder holder, int position, PoiItem item) {
        if (position == 0) {
            holder.name.setText(R.string.no_need_location);
            holder.address.setVisibility(View.GONE);
            holder.selected.setVisibility(View.INVISIBLE);
        } else if (position == 1 && mLocation != null) {
            holder.name.setText(holder.name.getResources().getString(R.string.location_prefix) + mLocation.getAoiName());
            holder.address.setVisibility(View.GONE);
            holder.selected.setVisibility(View.INVISIBLE);
        } else {
            // With a location set, position 2 maps to _data index 0; without one, position 1 does.
            PoiItem poiItem = _data.get(mLocation != null ? position - 2 : position - 1);
            holder.name.setText(poiItem.getTitle());
            holder.address.setText(poiItem.getSnippet());
            holder.address.setVisibility(View.VISIBLE);
            holder.selected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_location_gd), viewType);
    }

    /**
     * Looks up the row's three views once, so binding only sets text and visibility.
     */
    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {
        TextView name;
        TextView address;
        View selected;

        public ViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            selected = itemView.findViewById(R.id.iv_select);
        }
    }

    @Override
    public int getDataSize() {
        // With 5 POIs and a location this gives 7 rows, matching the offset used when binding.
        if (mLocation != null) {
            return super.getDataSize() + 2;
        } else {
            return super.getDataSize() + 1;
        }
    }

    public void setLocation(AMapLocation amapLocation) {
        this.mLocation = amapLocation;
        // The row count and every POI's position change here, so the whole list is refreshed.
        notifyDataSetChanged();
    }
}
