/*
 * Renders one order's detail screen as a list adapter: row 0 is a header with status and delivery
 * address, each middle row is one ordered item, and the last row is a footer with prices, invoice,
 * buyer memo, order number, a copy button and a timeline. The Order arrives through
 * setOrderDetailInfo, which stores it in mInfo and triggers a refresh. getDataSize then reports
 * the item count plus two, and getRealView picks the layout by position and fills it straight from
 * mInfo. The status wording and which footer lines show are chosen by the same ordered chain of
 * status tests, in setStatus for the header and inline for the footer.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.model.Invoice;
import com.obnorel.android.model.Order;
import com.obnorel.android.model.OrderItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

/**
 * Rows are inflated and filled in getRealView, which chooses each row's layout from its position
 * rather than from a view type.
 */
public class OrderDetailAdapter extends ListBaseAdapter {

    private OrderDetailDelegate mDelegate;

    /**
     * The single order that every row reads from; it stays null until setOrderDetailInfo is
     * called.
     */
    private Order mInfo;

    public OrderDetailAdapter(OrderDetailDelegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public int getDataSize() {
        // With an order set, two extra rows wrap the items, one header and one footer. For
        // example, 3 order items give 5 rows: position 0 is the header, positions 1 to 3 are items
        // 0 to 2, and position 4 is the footer. Without an order, the count comes from the base
        // adapter.
        return mInfo != null ? mInfo.getOrder_items().size() + 2 : super.getDataSize();
    }

    @Override
    public void bindViewHolder(int position, BaseViewHolder holder, int viewType, Object item) {

    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        return null;
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        // The header is always position 0, and the footer is tested next so that the last position
        // never falls into the item branch.
        if (position == 0) {
            convertView = getConvertView(parent, R.layout.list_cell_order_detail_header);

            TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            TextView tvSubStatus = (TextView) convertView.findViewById(R.id.tv_sub_status);
            ImageView ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvEmpty = (TextView) convertView.findViewById(R.id.tv_log_empty);
            View lyLogistic = convertView.findViewById(R.id.rl_logistics);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
            TextView tvAddr = (TextView) convertView.findViewById(R.id.tv_address);
            // The status text and icon come from setStatus, which runs the same status chain as
            // the footer below, in the same order.
            setStatus(tvStatus, tvSubStatus, ivStatus);

            // The header always shows the empty-logistics placeholder and hides the logistics
            // block, whatever the order's state.
            tvEmpty.setVisibility(View.VISIBLE);
            lyLogistic.setVisibility(View.GONE);

            tvName.setText(mInfo.getAddress_name());
            tvTel.setText(mInfo.getAddress_mobile());
            tvAddr.setText(mInfo.getAddress_detail());

            convertView.findViewById(R.id.rl_logistics).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (getCount() - 1 == position) {
            convertView = getConvertView(parent, R.layout.list_cell_order_detail_info);

            TextView tvDelivery = (TextView) convertView.findViewById(R.id.tv_delivery);
            TextView tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            TextView tvReal = (TextView) convertView.findViewById(R.id.tv_real_price);
            View lyDeposit = convertView.findViewById(R.id.ly_deposit);
            TextView tvDeposit = (TextView) convertView.findViewById(R.id.tv_deposit);
            TextView tvDepositLb = (TextView) convertView.findViewById(R.id.tv_deposit_lb);
            View lyHasDeposit = convertView.findViewById(R.id.ly_has_deposit);
            TextView tvHasDeposit = (TextView) convertView.findViewById(R.id.tv_has_deposit);
            TextView tvHasDepositLb = (TextView) convertView.findViewById(R.id.tv_has_deposit_lb);
            View lyWeikuan = convertView.findViewById(R.id.ly_weikuan);
            TextView tvWeikuan = (TextView) convertView.findViewById(R.id.tv_weikuan);
            TextView tvWeikuanLb = (TextView) convertView.findViewById(R.id.tv_weikuan_lb);
            TextView tvProductCount = (TextView) convertView.findViewById(R.id.tv_product_count);
            // The total count line formats the number of order items, which is the row count minus
            // the header and footer.
            tvProductCount.setText(tvProductCount.getResources().getString(R.string.order_total_product_count_format, getProductCount()));

            // When the order is not marked for delivery, a fixed literal label replaces the
            // shipping price.
            tvDelivery.setText(mInfo.isIs_delivery() ? PriceUtils.getFormatPriceWithPrefix(mInfo.getDelivery_real_amount()) : "运费到付");
            tvReal.setText(PriceUtils.getFormatPriceWithPrefix(mInfo.getReal_amount()));
            // The deposit amount is written here unconditionally, but its row stays hidden unless
            // the unpaid large-order case below makes it visible.
            tvDeposit.setText(PriceUtils.getFormatPriceWithPrefix(mInfo.getOrigin_deposit_amount()));
            tvGoodsPrice.setText(PriceUtils.getFormatPriceWithPrefix(mInfo.getSku_real_amount()));

            TextView tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            TextView tvCopy = (TextView) convertView.findViewById(R.id.tv_copy);
            TextView tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            TextView tvPaidPrice = (TextView) convertView.findViewById(R.id.tv_paid_price);
            TextView tvDepositTime = (TextView) convertView.findViewById(R.id.tv_deposit_pay_time);
            TextView tvFullTime = (TextView) convertView.findViewById(R.id.tv_pay_time);
            TextView tvSendSimpleTime = (TextView) convertView.findViewById(R.id.tv_send_simple_time);
            TextView tvReceiveTime = (TextView) convertView.findViewById(R.id.tv_receive_simple_time);
            TextView tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            TextView tvFinishTime = (TextView) convertView.findViewById(R.id.tv_finish_time);

            View lyDelivery = convertView.findViewById(R.id.ly_delivery);
            View lyTaxPrice = convertView.findViewById(R.id.ly_tax);
            TextView tvTaxPrice = convertView.findViewById(R.id.tv_tax);


            //开票信息
            handleInvoice(convertView, mInfo.getInvoice());

            View lyMemo = convertView.findViewById(R.id.ly_memo);
            TextView tvMemo = (TextView) convertView.findViewById(R.id.tv_memo);
            // The memo row shows only for a non-empty buyer memo, since TextUtils.isEmpty treats
            // null and "" alike.
            if (TextUtils.isEmpty(mInfo.getBuyer_memo())) {
                lyMemo.setVisibility(View.GONE);
            } else {
                tvMemo.setText(mInfo.getBuyer_memo());
                lyMemo.setVisibility(View.VISIBLE);

            }

            // The tax row follows the same null test as handleInvoice, so taxes show exactly when
            // an invoice exists.
            if (mInfo.getInvoice() != null) {
                lyTaxPrice.setVisibility(View.VISIBLE);
                tvTaxPrice.setText(PriceUtils.getFormatPriceWithPrefix(mInfo.getTaxes_amount()));
            } else {
                lyTaxPrice.setVisibility(View.GONE);
            }

            int buyType = mInfo.getBuy_type();

            // From here on, every format string is resolved through one view's resources, which
            // all views in this layout share.
            tvOrderNo.setText(tvOrderNo.getResources().getString(R.string.detail_order_no_format, mInfo.getOrder_no()));

            // All optional lines start hidden. The timestamp checks below then reveal only the
            // non-empty ones, and the status chain after them can hide some again. The chain runs
            // last, so its GONE calls win over a timestamp that is present. The order-creation
            // time is left out of this reset because it is set on both sides of its own check.
            tvPaidPrice.setVisibility(View.GONE);
            tvDepositTime.setVisibility(View.GONE);
            tvFullTime.setVisibility(View.GONE);
            tvSendSimpleTime.setVisibility(View.GONE);
            tvReceiveTime.setVisibility(View.GONE);
            tvSendTime.setVisibility(View.GONE);
            tvFinishTime.setVisibility(View.GONE);
            lyDeposit.setVisibility(View.GONE);
            lyHasDeposit.setVisibility(View.GONE);
            lyWeikuan.setVisibility(View.GONE);

            // Each timestamp line follows the same pattern: it stays hidden for a null or empty
            // value, and otherwise it is filled through its own format string and shown.
            if (TextUtils.isEmpty(mInfo.getPay_deposit_time())) {
                tvDepositTime.setVisibility(View.GONE);
            } else {
                tvDepositTime.setText(tvDepositTime.getResources().getString(R.string.detail_deposit_pay_time_format, mInfo.getPay_deposit_time()));
                tvDepositTime.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mInfo.getCreate_time())) {
                tvOrderTime.setVisibility(View.GONE);
            } else {
                tvOrderTime.setText(tvDepositTime.getResources().getString(R.string.detail_order_time_format, mInfo.getCreate_time()));
                tvOrderTime.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mInfo.getPay_time())) {
                tvFullTime.setVisibility(View.GONE);
            } else {
                tvFullTime.setText(tvDepositTime.getResources().getString(R.string.detail_full_pay_time_format, mInfo.getPay_time()));
                tvFullTime.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mInfo.getSample_delivery_time())) {
                tvSendSimpleTime.setVisibility(View.GONE);
            } else {
                tvSendSimpleTime.setText(tvDepositTime.getResources().getString(R.string.detail_simple_send_time_format, mInfo.getSample_delivery_time()));
                tvSendSimpleTime.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mInfo.getDelivery_time())) {
                tvSendTime.setVisibility(View.GONE);
            } else {
                tvSendTime.setText(tvDepositTime.getResources().getString(R.string.detail_send_time_format, mInfo.getDelivery_time()));
                tvSendTime.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mInfo.getFinish_time())) {
                tvFinishTime.setVisibility(View.GONE);
            } else {
                tvFinishTime.setText(tvDepositTime.getResources().getString(R.string.detail_finish_time_format, mInfo.getFinish_time()));
                tvFinishTime.setVisibility(View.VISIBLE);
            }


            // The copy button puts the order number on the clipboard, and the toast appears only
            // when copyTextToBoard reports success.
            tvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TDevice.copyTextToBoard(mInfo.getOrder_no())) {
                        Application.showToastShort(R.string.tip_copied_order_no);
                    }

                }
            });

            // Only the first matching branch applies, and the tests follow the same order as
            // setStatus. For example, a normal order with pay_status PAY_STATUS_PAY_PART, effect
            // status normal and delivery status undelivered matches the second branch, not the
            // third, because the delivery test comes first.
            if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && mInfo.getPay_status() == Order.PAY_STATUS_UN_PAY) {
                // In the unpaid state every timeline line except the creation time is hidden, even
                // if a timestamp value exists.
                tvPaidPrice.setVisibility(View.GONE);
                tvDepositTime.setVisibility(View.GONE);
                tvFullTime.setVisibility(View.GONE);
                tvSendSimpleTime.setVisibility(View.GONE);
                tvReceiveTime.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.GONE);
                tvFinishTime.setVisibility(View.GONE);
                // The deposit row appears only for the large-goods buy type with a positive
                // original deposit. A deposit of zero keeps it hidden.
                if (buyType == Product.ATTR_DAHUO && mInfo.getOrigin_deposit_amount() > 0) {
                    lyDeposit.setVisibility(View.VISIBLE);
                    tvDeposit.setText(PriceUtils.getFormatPriceWithPrefix(mInfo.getOrigin_deposit_amount()));
                }
            } else if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && mInfo.getEffect_status() == Order.EFFECT_STATUS_NORMAL && mInfo.getDelivery_status() == Order.DELIVERY_STATUS_UN_DELIVERY) {
                tvSendSimpleTime.setVisibility(View.GONE);
                tvReceiveTime.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.GONE);
                tvFinishTime.setVisibility(View.GONE);
            } else if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && (mInfo.getPay_status() == Order.PAY_STATUS_PAY_PART || mInfo.getPay_status() == Order.PAY_STATUS_PAY_DEPOSIT)) {
                tvFullTime.setVisibility(View.GONE);
                tvSendSimpleTime.setVisibility(View.GONE);
                tvReceiveTime.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.GONE);
                tvFinishTime.setVisibility(View.GONE);
                // The paid and balance rows show together, and only when a positive balance is
                // still owed. A balance of zero leaves both hidden.
                if (mInfo.getBalance_amount() > 0) {
                    tvHasDeposit.setText(PriceUtils.getFormatPriceWithPrefix(mInfo.getPaid_amount()));
                    tvWeikuan.setText(PriceUtils.getFormatPriceWithPrefix(mInfo.getBalance_amount()));
                    lyHasDeposit.setVisibility(View.VISIBLE);
                    lyWeikuan.setVisibility(View.VISIBLE);
                }
            } else if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && mInfo.getEffect_status() == Order.EFFECT_STATUS_NORMAL && mInfo.getDelivery_status() == Order.DELIVERY_STATUS_HAS_DELIVERY) {
                tvPaidPrice.setVisibility(View.GONE);
                tvFinishTime.setVisibility(View.GONE);
            } else if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && mInfo.getFinish_status() == Order.FINISH_STATUS_DONE) {
                tvPaidPrice.setVisibility(View.GONE);
            } else if (mInfo.getStatus() == Order.STATUS_CODE_CLOSED) {
                tvPaidPrice.setVisibility(View.GONE);
            } else {
                tvPaidPrice.setVisibility(View.GONE);
            }

        } else {
            // Item rows: the position is shifted down by one because row 0 is the header.
            convertView = getConvertView(parent, R.layout.list_cell_order_detail_goods);

            ImageView img = (ImageView) convertView.findViewById(R.id.iv_image);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
            TextView tvBuyType = (TextView) convertView.findViewById(R.id.tv_buy_type);
            TextView tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            TextView tvMemo = (TextView) convertView.findViewById(R.id.tv_memo);

            // The item is declared final so that the row's click listener below can capture it.
            final OrderItem orderItem = mInfo.getOrder_items().get(position - 1);
            if (TextUtils.isEmpty(orderItem.getMemo())) {
                tvMemo.setVisibility(View.GONE);
            } else {
                // A non-empty item memo is shown behind a fixed literal prefix. An empty or null
                // memo hides the line.
                tvMemo.setText("备注：" + orderItem.getMemo());
                tvMemo.setVisibility(View.VISIBLE);

            }

            ImageDisplay.display(img, orderItem.getSku_thumb());
            tvName.setText(orderItem.getSku_name());
            tvPrice.setText(PriceUtils.getFormatPriceWithPrefix(orderItem.getReal_unit_price()));

            // The unit name starts empty, so a buy_unit that matches none of the four cases gives
            // "/" for the unit and just "X" plus the quantity for the count. For example, 5 with
            // UNIT_KG shows "X5" followed by the kilogram label.
            String unitName = "";
            int buyUnit = orderItem.getBuy_unit();
            switch (buyUnit) {
                case Product.UNIT_KG:
                    unitName = tvUnit.getResources().getString(R.string.unit_kg);
                    break;
                case Product.UNIT_YARD:
                    unitName = tvUnit.getResources().getString(R.string.unit_yard);
                    break;
                case Product.UNIT_METER:
                    unitName = tvUnit.getResources().getString(R.string.unit_meter);
                    break;
                case Product.UNIT_STRIP:
                    unitName = tvUnit.getResources().getString(R.string.unit_strip);
                    break;
            }
            tvUnit.setText("/" + unitName);
            tvCount.setText("X" + orderItem.getBuy_nums() + unitName);

            // The tags depend on the order-level buy type, so every item row of one order gets the
            // same buy-type tag.
            if (mInfo.getBuy_type() == Product.ATTR_DAHUO) {
                tvType.setVisibility(View.VISIBLE);
                tvBuyType.setText(R.string.attr_type_dahuo_short);
                tvBuyType.setBackgroundResource(R.drawable.tag_red_bg);
                tvBuyType.setVisibility(View.VISIBLE);

                // Only the two listed maturity values set the type tag's text and background; any
                // other value leaves the tag visible with whatever text the layout already holds.
                int maturity = orderItem.getMaturity();
                switch (maturity) {
                    case Product.TYPE_PEI_BU:
                        tvType.setText(R.string.type_cloth);
                        tvType.setBackgroundResource(R.drawable.tag_brown_bg);
                        break;
                    case Product.TYPE_CHENG_PIN:
                        tvType.setText(R.string.type_product);
                        tvType.setBackgroundResource(R.drawable.tag_cyan_bg);
                        break;
                }
            } else if (mInfo.getBuy_type() == Product.ATTR_JIANYANG) {
                tvType.setVisibility(View.GONE);
                tvBuyType.setText(R.string.attr_type_jianyang_short);
                tvBuyType.setBackgroundResource(R.drawable.tag_purple_bg);
                tvBuyType.setVisibility(View.VISIBLE);
            } else {
                tvBuyType.setVisibility(View.GONE);
                tvType.setVisibility(View.GONE);
            }

            // The refund button is hidden on every item row, and it is also reset to enabled.
            TextView btnRefund = (TextView) convertView.findViewById(R.id.btn_refund);
            btnRefund.setVisibility(View.GONE);

            btnRefund.setEnabled(true);

            // Tapping anywhere on an item row opens the product pager, using the item converted to
            // a Product.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProductListViewPagerActivity.goProductListVP(v.getContext(), orderItem.toProduct());
                }
            });
        }


        return convertView;
    }

    /**
     * Fills the footer's invoice section. A null invoice shows a fixed literal label and hides
     * every invoice row. A non-null invoice always shows the header row with its title, and the
     * other rows depend on the invoice type.
     */
    private void handleInvoice(View convertView, Invoice invoice) {
        TextView tvInvoiceType = convertView.findViewById(R.id.tv_invoice_type);
        View lyHead = convertView.findViewById(R.id.ly_invoice_head);
        TextView tvHeadName = convertView.findViewById(R.id.tv_invoice_head);
        View lyTel = convertView.findViewById(R.id.ly_receiver_tel);
        TextView tvTel = convertView.findViewById(R.id.tv_receiver_tel);
        View lyEmail = convertView.findViewById(R.id.ly_receiver_email);
        TextView tvEmail = convertView.findViewById(R.id.tv_receiver_email);
        View lyContent = convertView.findViewById(R.id.ly_invoice_content);
        TextView tvContent = convertView.findViewById(R.id.tv_invoice_content);
        View lyUnitName = convertView.findViewById(R.id.ly_unit_name);
        TextView tvUnitName = convertView.findViewById(R.id.tv_unit_name);
        View lyRegAddr = convertView.findViewById(R.id.ly_reg_addr);
        TextView tvRegAddr = convertView.findViewById(R.id.tv_reg_addr);
        View lyRegTel = convertView.findViewById(R.id.ly_reg_tel);
        TextView tvRegTel = convertView.findViewById(R.id.tv_reg_tel);
        View lyTaxId = convertView.findViewById(R.id.ly_tax_id);
        TextView tvTaxId = convertView.findViewById(R.id.tv_tax_id);
        View lyBank = convertView.findViewById(R.id.ly_bank);
        TextView tvBank = convertView.findViewById(R.id.tv_bank);
        View lyBankAccount = convertView.findViewById(R.id.ly_bank_account);
        TextView tvBankAccount = convertView.findViewById(R.id.tv_bank_account);

        if (invoice != null) {
            //普通发票,10
            int invType = invoice.getInvoice_type();
            // Any type other than TYPE_NORMAL is labelled as the value-added kind and takes the
            // else branch below.
            tvInvoiceType.setText(invType == Invoice.TYPE_NORMAL ? "普通发票" : "增值发票");

            //设置发票抬头
            lyHead.setVisibility(View.VISIBLE);
            tvHeadName.setText(invoice.getTitle());

            if (invType == Invoice.TYPE_NORMAL) {
                // A personal-header normal invoice shows the receiver phone and email, each only
                // when non-empty, and hides all company fields.
                if (invoice.getInvoice_header() == Invoice.HEADER_PERSONAL) {
                    tvTel.setText(invoice.getReceiver_tel());
                    tvEmail.setText(invoice.getReceiver_email());
                    lyTel.setVisibility(TextUtils.isEmpty(invoice.getReceiver_tel()) ? View.GONE : View.VISIBLE);
                    lyEmail.setVisibility(TextUtils.isEmpty(invoice.getReceiver_email()) ? View.GONE : View.VISIBLE);
                    lyUnitName.setVisibility(View.GONE);
                    lyRegAddr.setVisibility(View.GONE);
                    lyRegTel.setVisibility(View.GONE);
                    lyTaxId.setVisibility(View.GONE);
                    lyBank.setVisibility(View.GONE);
                    lyBankAccount.setVisibility(View.GONE);
                } else {
                    // A non-personal normal invoice shows only the tax id, and only when it is
                    // non-empty.
                    tvTaxId.setText(invoice.getTax_id());
                    lyUnitName.setVisibility(View.GONE);
                    lyTaxId.setVisibility(TextUtils.isEmpty(invoice.getTax_id()) ? View.GONE : View.VISIBLE);
                    lyTel.setVisibility(View.GONE);
                    lyEmail.setVisibility(View.GONE);
                    lyRegAddr.setVisibility(View.GONE);
                    lyRegTel.setVisibility(View.GONE);
                    lyBank.setVisibility(View.GONE);
                    lyBankAccount.setVisibility(View.GONE);
                }
                //50: 商品明细
                tvContent.setText(invoice.getInvoice_content_type() == Invoice.CONTENT_DETAIL ? "商品明细" : "商品类别");
                lyContent.setVisibility(View.VISIBLE);
            } else {
                //50: 商品明细
                tvContent.setText(invoice.getInvoice_content_type() == Invoice.CONTENT_DETAIL ? "商品明细" : "商品类别");
                lyContent.setVisibility(View.VISIBLE);

                lyTel.setVisibility(View.GONE);
                lyEmail.setVisibility(View.GONE);
                // Value-added invoices show tax id, registered address, registered phone, bank and
                // account, each only when its value is non-empty. The registered phone line is
                // filled from receiver_tel. The unit-name row is hidden in every branch of this
                // method.
                tvTaxId.setText(invoice.getTax_id());
                tvRegAddr.setText(invoice.getRegist_address());
                tvRegTel.setText(invoice.getReceiver_tel());
                tvBank.setText(invoice.getRegist_bank());
                tvBankAccount.setText(invoice.getBank_account());
                lyUnitName.setVisibility(View.GONE);
                lyTaxId.setVisibility(TextUtils.isEmpty(invoice.getTax_id()) ? View.GONE : View.VISIBLE);
                lyRegAddr.setVisibility(TextUtils.isEmpty(invoice.getRegist_address()) ? View.GONE : View.VISIBLE);
                lyRegTel.setVisibility(TextUtils.isEmpty(invoice.getReceiver_tel()) ? View.GONE : View.VISIBLE);
                lyBank.setVisibility(TextUtils.isEmpty(invoice.getRegist_bank()) ? View.GONE : View.VISIBLE);
                lyBankAccount.setVisibility(TextUtils.isEmpty(invoice.getBank_account()) ? View.GONE : View.VISIBLE);
            }
        } else {
            // With no invoice, every optional row is hidden, including the content row.
            tvInvoiceType.setText("不开发票");
            lyHead.setVisibility(View.GONE);
            lyTel.setVisibility(View.GONE);
            lyEmail.setVisibility(View.GONE);
            lyUnitName.setVisibility(View.GONE);
            lyRegAddr.setVisibility(View.GONE);
            lyRegTel.setVisibility(View.GONE);
            lyTaxId.setVisibility(View.GONE);
            lyBank.setVisibility(View.GONE);
            lyBankAccount.setVisibility(View.GONE);
            lyContent.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the number of distinct order items (list entries), not the sum of their buy
     * quantities. It needs a non-null mInfo.
     */
    private int getProductCount() {
        return mInfo.getOrder_items().size();
    }

    /**
     * Resets the sub-status to hidden and the icon to visible on each call, then lets the first
     * matching state set the text and icon. The sample buy type gets its own wording in the unpaid
     * state.
     */
    private void setStatus(TextView tvStatus, TextView tvSubStatus, ImageView ivStatus) {
        tvSubStatus.setVisibility(View.GONE);
        ivStatus.setVisibility(View.VISIBLE);
        if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && mInfo.getPay_status() == Order.PAY_STATUS_UN_PAY) {
            if (mInfo.getBuy_type() == Product.ATTR_JIANYANG) {
                tvStatus.setText(R.string.order_status_waiting_pay_v2);
            } else {
                tvStatus.setText(R.string.order_status_waiting_pay);
            }
            ivStatus.setImageResource(R.mipmap.ic_order_status_dfdj);
        } else if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && mInfo.getEffect_status() == Order.EFFECT_STATUS_NORMAL && mInfo.getDelivery_status() == Order.DELIVERY_STATUS_UN_DELIVERY) {
            tvStatus.setText(R.string.order_status_waiting_delivery);
            ivStatus.setImageResource(R.mipmap.ic_order_status_dfh);
        } else if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && (mInfo.getPay_status() == Order.PAY_STATUS_PAY_PART || mInfo.getPay_status() == Order.PAY_STATUS_PAY_DEPOSIT)) {
            tvStatus.setText(R.string.order_status_pay_less);
            ivStatus.setImageResource(R.mipmap.ic_order_status_dfwk);
        } else if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && mInfo.getEffect_status() == Order.EFFECT_STATUS_NORMAL && mInfo.getDelivery_status() == Order.DELIVERY_STATUS_HAS_DELIVERY) {
            tvStatus.setText(R.string.order_status_waiting_receiver);
            ivStatus.setImageResource(R.mipmap.ic_order_status_dsh);
        } else if (mInfo.getStatus() == Order.STATUS_CODE_NORMAL && mInfo.getFinish_status() == Order.FINISH_STATUS_DONE) {
            tvStatus.setText(R.string.order_status_done);
            ivStatus.setImageResource(R.mipmap.ic_order_status_ywc);
        } else if (mInfo.getStatus() == Order.STATUS_CODE_CLOSED) {
            tvStatus.setText(R.string.order_status_close);
            ivStatus.setImageResource(R.mipmap.ic_order_status_ygb);
        } else {
            // When no state matches, the status text is cleared and the icon hidden, so nothing is
            // left over from a previous binding.
            tvStatus.setText("");
            ivStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the order and notifies the list, which makes it re-read getDataSize and rebuild the
     * header, item and footer rows from the new order.
     */
    public void setOrderDetailInfo(Order orderDetailInfo) {
        this.mInfo = orderDetailInfo;
        notifyDataSetChanged();
    }

    public static interface OrderDetailDelegate {

    }

    private String getOutOfDateConfirm() {
        return null;
    }

}
