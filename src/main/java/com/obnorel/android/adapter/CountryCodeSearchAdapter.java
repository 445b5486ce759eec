/*
 * Shows country-code search results, one row per code, with the English name and the code prefixed
 * by a plus sign. All rows use a single layout and holder.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.CountryCode;
import com.midatia.common.base.ListBaseAdapter;

public class CountryCodeSearchAdapter extends ListBaseAdapter<CountryCode, CountryCodeSearchAdapter.ViewHolder> {

    @Override
    public void bindViewHolder(int position, ViewHolder holder, int type, CountryCode data) {
        holder.name.setText(data.getName_en());
        holder.code.setText("+" + data.getCode());
    }

    @Override
    public ViewHolder createViewHolder(int position, int type, ViewGroup parent) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_country_code_search), position);
    }

    static class ViewHolder extends BaseViewHolder {

        TextView name;
        TextView code;

        public ViewHolder(View itemView, int position) {
            super(itemView, position);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            code = (TextView) itemView.findViewById(R.id.tv_code);
        }
    }
}
