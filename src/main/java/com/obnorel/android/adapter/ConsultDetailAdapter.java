/*
 * Builds the list for one consult. Row 0 shows the consult's fabric details. The other rows each
 * show one answer (quoted price, minimum quantities, lead time, memo), or a single empty-state row
 * when there are no answers. setConsult supplies the header data and setData supplies the answers,
 * and getDataSize combines both to size the list. User actions (image preview, contact, order) go
 * to the OperationDelegate passed at construction; each listener checks it for null, so with no
 * delegate taps do nothing.
 */
package com.obnorel.android.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Answer;
import com.obnorel.android.model.Consult;
import com.obnorel.android.model.Media;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsultDetailAdapter extends ListBaseAdapter<Answer, ConsultDetailAdapter.ViewHolder> {

    private OperationDelegate mDelegate;
    /**
     * Header data. While it is null, getDataSize adds no info row and the info branch binds
     * nothing.
     */
    private Consult consult;

    public ConsultDetailAdapter(OperationDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public int getDataSize() {
        // For example, three answers with a consult set give 3 + 1 = 4 rows. No answers with a
        // consult set give 1 + 1 = 2 rows: the info row plus the empty-state row.
        int size = super.getDataSize();

        // one row for the empty state when there are no answers, plus the info row
        return (size > 0 ? size : 1) + (consult == null ? 0 : 1);
    }

    @Override
    public void setData(List<Answer> data) {
        // Null is replaced with an empty list, so the base adapter always holds a list and
        // getDataSize falls back to the single empty-state row.
        super.setData(data == null ? new ArrayList<Answer>() : data);
    }

    @Override
    public void bindViewHolder(int viewType, final ViewHolder holder, final int position, final Answer data) {
        // Only position 0 bound into an InfoHolder shows the consult; every other row is treated
        // as an answer row.
        if (position == 0 && holder instanceof InfoHolder) {
            // 布料信息
            final InfoHolder infoHolder = (InfoHolder) holder;
            if (consult != null) {
                // The three click listeners below capture this list, so each preview receives the
                // images as they were at bind time.
                final ArrayList<Media> images = consult.getSku_images();
                // Up to three thumbnails are filled in order. Images past the third are not drawn
                // here, but they stay in the list passed to the preview.
                if (images != null && images.size() > 0) {
                    if (images.size() > 0) {
                        ImageDisplay.display(infoHolder.mIvImage1, images.get(0).getCompress_file_url());
                    }
                    if (images.size() > 1) {
                        ImageDisplay.display(infoHolder.mIvImage2, images.get(1).getCompress_file_url());
                    }
                    if (images.size() > 2) {
                        ImageDisplay.display(infoHolder.mIvImage3, images.get(2).getCompress_file_url());
                    }
                }
                // Each thumbnail forwards the whole image list plus its own fixed index (0, 1 or
                // 2), so the preview can open at the tapped image.
                infoHolder.mIvImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onPreviewImage(images, v, 0);
                        }
                    }
                });
                infoHolder.mIvImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onPreviewImage(images, v, 1);
                        }
                    }
                });
                infoHolder.mIvImage3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onPreviewImage(images, v, 2);
                        }
                    }
                });
                // Each label is a fixed prefix followed by the consult's value; width gets a cm
                // suffix, quantity gets its unit string and delivery a day suffix.
                infoHolder.mTvWidth.setText("幅宽：" + consult.getSku_width() + "cm");
                infoHolder.mTvNum.setText("数量：" + consult.getBuy_nums() + consult.getBuy_unit_string());
                infoHolder.mTvRequest.setText("印染要求：" + consult.getSku_printing());
                infoHolder.mTvDay.setText("交货期：" + consult.getDelivery_day() + "天");
                infoHolder.mTvTax.setText(consult.isIs_tax() ? "含税" : "未税");
                infoHolder.mTvState.setText(consult.getSku_stage_string());
                // An empty ingredient string shows a placeholder instead of a bare label.
                infoHolder.mTvIngredient.setText("成分：" + (TextUtils.isEmpty(consult.getSku_ingredient()) ? "未填写" : consult.getSku_ingredient()));
                // The stored creation time string is parsed and reformatted as year/month/day.
                infoHolder.mTvTime.setText(DateUtil.dateToString(DateUtil.stringToDate(consult.getCreate_time()), "yyyy/MM/dd"));
            }
        } else {
            // 回复内容
            final Answer item = getItem(position - 1);
            AnswerHolder viewHolder = (AnswerHolder) holder;
            if (item == null) {
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.empty.setVisibility(View.VISIBLE);
            } else {
                // The delivery-fee notice is shown only when the quote excludes delivery fees.
                viewHolder.delivery.setVisibility(item.isIs_include_delivery_fees() ? View.GONE : View.VISIBLE);
                viewHolder.price.setText(PriceUtils.getFormatPriceWithPrefix(item.getSku_price()));
                viewHolder.priceUnit.setText("/" + item.getUnit_string());
                // Prefixing an empty string turns the numeric minimum into text. The same unit
                // string is reused for the price, the order minimum and the printing minimum.
                viewHolder.from.setText("" + item.getMin_order_nums());
                viewHolder.fromUnit.setText(item.getUnit_string());
                viewHolder.from2.setText("" + item.getMin_printing_nums());
                viewHolder.fromUnit2.setText(item.getUnit_string());
                viewHolder.comp.setText("参考成份：" + item.getIngredient());
                // The text before the day count is five characters long, so the span starts at
                // index 5 and ends one past the digits, covering the number and the day character
                // after it. For example, produce_day 15 gives a span from 5 to 8, which colours
                // "15天".
                SpannableStringBuilder builder = new SpannableStringBuilder("收到订金后" + item.getProduce_day() + "天可安排上机");
                builder.setSpan(new ForegroundColorSpan(viewHolder.day.getResources().getColor(R.color.main_color)), 5, 6 + String.valueOf(item.getProduce_day()).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.day.setText(builder);
                viewHolder.memo.setText("备注：" + (TextUtils.isEmpty(item.getMemo()) ? "无" : item.getMemo()));
                viewHolder.date.setText(DateUtil.dateToString(DateUtil.stringToDate(item.getCreate_time()), "yyyy/MM/dd"));
                // Visibility is set both ways because holders are reused and may have shown the
                // empty state before.
                viewHolder.content.setVisibility(View.VISIBLE);
                viewHolder.empty.setVisibility(View.GONE);
                // Listeners capture this row's answer, and rebinding a reused holder replaces them
                // with listeners for the new item.
                viewHolder.contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onContactClick(item);
                        }
                    }
                });
                viewHolder.order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onOrderClick(item);
                        }
                    }
                });
            }
        }
    }

    @Override
    public ViewHolder createViewHolder(int position, int type, ViewGroup parent) {
        // Type 0 gets the info layout; any other type falls through to the answer layout.
        switch (type) {
            case 0:
                return new InfoHolder(getConvertView(parent, R.layout.list_cell_consult_detail_info), position);
        }
        return new AnswerHolder(getConvertView(parent, R.layout.list_cell_consult_detail_answer), position);
    }

    /**
     * Holds the info row's three thumbnails and detail text views, looked up once when the holder
     * is created.
     */
    static class InfoHolder extends ViewHolder {

        ImageView mIvImage1;
        ImageView mIvImage2;
        ImageView mIvImage3;
        TextView mTvWidth;
        TextView mTvNum;
        TextView mTvRequest;
        TextView mTvTime;
        TextView mTvTax;
        TextView mTvIngredient;
        TextView mTvState;
        TextView mTvDay;

        public InfoHolder(View itemView, int position) {
            super(itemView, position);
            mIvImage1 = (ImageView) itemView.findViewById(R.id.iv_image_1);
            mIvImage2 = (ImageView) itemView.findViewById(R.id.iv_image_2);
            mIvImage3 = (ImageView) itemView.findViewById(R.id.iv_image_3);
            mTvWidth = (TextView) itemView.findViewById(R.id.tv_width);
            mTvNum = (TextView) itemView.findViewById(R.id.tv_num);
            mTvRequest = (TextView) itemView.findViewById(R.id.tv_request);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvTax = (TextView) itemView.findViewById(R.id.tv_tax);
            mTvIngredient = (TextView) itemView.findViewById(R.id.tv_ingredient);
            mTvState = (TextView) itemView.findViewById(R.id.tv_stage);
            mTvDay = (TextView) itemView.findViewById(R.id.tv_day);
        }
    }

    /**
     * Holds one answer row. content and empty are alternate children, and bindViewHolder shows
     * exactly one of them.
     */
    static class AnswerHolder extends ViewHolder {

        View content;
        View empty;
        TextView price; // 价格
        TextView priceUnit; // 单位
        TextView from; // 起订
        TextView fromUnit; // 起订单位
        TextView from2; // 起印
        TextView fromUnit2; // 起印单位
        TextView comp; // 成份
        TextView day; // 上机
        TextView date; // 日期
        TextView memo; // 备注
        View contact;
        View order;
        View delivery;

        public AnswerHolder(View itemView, int position) {
            super(itemView, position);
            content = itemView.findViewById(R.id.ly_content);
            empty = itemView.findViewById(R.id.tv_empty);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            priceUnit = (TextView) itemView.findViewById(R.id.tv_price_unit);
            from = (TextView) itemView.findViewById(R.id.tv_from);
            fromUnit = (TextView) itemView.findViewById(R.id.tv_from_unit);
            from2 = (TextView) itemView.findViewById(R.id.tv_from_2);
            fromUnit2 = (TextView) itemView.findViewById(R.id.tv_from_2_unit);
            comp = (TextView) itemView.findViewById(R.id.tv_comp);
            day = (TextView) itemView.findViewById(R.id.tv_day);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            memo = (TextView) itemView.findViewById(R.id.tv_memo);
            contact = itemView.findViewById(R.id.tv_contact);
            order = itemView.findViewById(R.id.tv_order);
            delivery = itemView.findViewById(R.id.tv_has_delivery_fees);
        }
    }

    /**
     * Common base for both holder types, so the adapter can be typed on a single holder class.
     */
    static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View itemView, int position) {
            super(itemView, position);
        }
    }

    /**
     * A new consult can change the row count (the info row appears or disappears), so the whole
     * list is refreshed.
     */
    public void setConsult(Consult consult) {
        this.consult = consult;
        this.notifyDataSetChanged();
    }

    /**
     * Callbacks for user actions in the detail list. Each receives the answer or image list that
     * the tapped row was bound with.
     */
    public interface OperationDelegate {

        void onPreviewImage(ArrayList<Media> images, View cell, int index);

        void onContactClick(Answer answer);

        void onOrderClick(Answer answer);
    }
}
