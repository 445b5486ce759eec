/*
 * Binds each IncomeRecord to a wallet income cell showing its title, creation time and amount.
 * createViewHolder builds a ViewHolder from list_cell_wallet_income_record, and bindViewHolder
 * fills the three cached TextViews.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.IncomeRecord;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;

public class WalletAdapter extends ListBaseAdapter<IncomeRecord,
        WalletAdapter.ViewHolder> {

    @Override
    public ViewHolder createViewHolder(int position, int viewType, ViewGroup parent) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_wallet_income_record), position);
    }

    @Override
    public void bindViewHolder(int position, ViewHolder holder, int viewType, IncomeRecord record) {
        holder.title.setText(record.getTitle());
        holder.time.setText(record.getCreate_time());
        // The raw amount, including any negative sign, goes straight to
        // PriceUtils.getFormatPriceWithPrefix. Sign display is left to that formatter rather than
        // added here.
        holder.price.setText(PriceUtils.getFormatPriceWithPrefix(record.getYuan()));
        // Zero and positive amounts are green, negative amounts are red.
        holder.price.setTextColor(holder.price.getResources().getColor(record.getYuan() >= 0.0 ? R.color.main_green : R.color.main_red));
    }

    /**
     * Caches the title, time and price views so each bind skips the findViewById lookups.
     */
    static class ViewHolder extends BaseViewHolder {
        TextView title;
        TextView time;
        TextView price;

        public ViewHolder(View view, int viewType) {
            super(view, viewType);
            title = (TextView) view.findViewById(R.id.tv_title);
            time = (TextView) view.findViewById(R.id.tv_time);
            price = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
