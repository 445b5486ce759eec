/*
 * Binds each TransactionRecord to one list cell: the record's title and creation time, a signed
 * and coloured amount, and a status label taken from its withdrawal order state. createViewHolder
 * builds a ViewHolder from list_cell_transaction_record, and the holder looks up its four
 * TextViews once. bindViewHolder then fills those cached views for the row at each position.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.TransactionRecord;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;

public class TransactionRecordListAdapter extends ListBaseAdapter<TransactionRecord,
        TransactionRecordListAdapter.ViewHolder> {

    @Override
    public ViewHolder createViewHolder(int position, int viewType, ViewGroup parent) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_transaction_record), position);
    }

    @Override
    public void bindViewHolder(int position, ViewHolder holder, int viewType, TransactionRecord record) {
        holder.title.setText(record.getTitle());
        holder.time.setText(record.getCreate_time());
        // The sign is chosen here and only the absolute value is formatted, so the formatter never
        // sees a negative number. For example, -12.5 becomes "-" plus the formatted 12.5. A zero
        // amount counts as income and gets "+".
        holder.price.setText((record.getYuan() >= 0.0 ? "+" : "-") + PriceUtils.getFormatPrice(Math.abs(record.getYuan())));
        // Uses the same test as the sign: zero and positive amounts are green, negative ones are
        // red.
        holder.price.setTextColor(holder.price.getResources().getColor(record.getYuan() >= 0.0 ? R.color.main_green : R.color.main_red));

        // Withdrawal states map to labels: 10 is pending review (yellow), 20 is rejected (red) and
        // 30 is credited (green).
        switch (record.getWithdraw_order_state()) {
            case 10:
                holder.status.setText("待审核");
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setTextColor(holder.status.getResources().getColor(R.color.main_yellow));
                break;
            case 20:
                holder.status.setText("已拒绝");
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setTextColor(holder.status.getResources().getColor(R.color.main_red));
                break;
            case 30:
                holder.status.setText("已到账");
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setTextColor(holder.status.getResources().getColor(R.color.main_green));
                break;
            // Any other state hides the label. Rows are reused, so without this a row could keep
            // the label left over from an earlier record.
            default:
                holder.status.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Caches the cell's TextViews so bindViewHolder does not look them up again on every bind.
     */
    static class ViewHolder extends BaseViewHolder {
        TextView title;
        TextView time;
        TextView price;
        TextView status;

        public ViewHolder(View view, int viewType) {
            super(view, viewType);
            title = (TextView) view.findViewById(R.id.tv_title);
            time = (TextView) view.findViewById(R.id.tv_time);
            price = (TextView) view.findViewById(R.id.tv_price);
            status = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
