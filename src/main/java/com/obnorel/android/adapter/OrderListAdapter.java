/*
 * Binds a flat list of order line items into list cells so that consecutive items sharing an order
 * number render as one visual order card. Each bind sets the item's own fields and the parent
 * order's totals and tags, then picks a status text and action buttons in formatStatus. It then
 * compares order numbers with the neighbouring positions, so only the first item of a run shows
 * the card header and only the last shows the footer. Items of one order must therefore sit next
 * to each other in _data. Button taps are only forwarded to the delegate given at construction,
 * and removeOrder is the adapter's only way to drop items.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Order;
import com.obnorel.android.model.OrderItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.widget.PriceTextView;
import com.midatia.common.base.ListBaseAdapter;

public class OrderListAdapter extends ListBaseAdapter<OrderItem, OrderListAdapter.ViewHolder> {
    /**
     * Receives every button action. It may be null, in which case each click listener checks for
     * that and does nothing.
     */
    private OrderOperationDelegate delegate;

    public OrderListAdapter(OrderOperationDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Removes every item whose order number equals this order's number, then refreshes the list.
     * Both order and its order number must be non-null, because equals is called on the number.
     */
    public void removeOrder(Order order) {
        deleteOrderItem(order.getOrder_no());
        notifyDataSetChanged();
    }

    /**
     * Removes the first matching item, then recurses for a fresh pass over the list. The break
     * after the recursive call ends this loop before its iterator steps over the list that was
     * just modified. An order with n items costs n recursion levels and n+1 scans. If nothing
     * matches, nothing changes.
     */
    private void deleteOrderItem(String order_no) {
        for (OrderItem item: _data) {
            if (order_no.equals(item.getOrder_no())) {
                _data.remove(item);
                notifyDataSetChanged();
                deleteOrderItem(order_no);
                break;
            }
        }
    }

    /**
     * Same as removeOrder(Order), keyed directly by the order number.
     */
    public void removeOrder(String order_no) {
        deleteOrderItem(order_no);
        notifyDataSetChanged();
    }

    @Override
    public void bindViewHolder(int position, ViewHolder holder, final int i, final OrderItem item) {
        holder.no.setText(holder.no.getResources().getString(R.string.order_no_format, item.getOrder().getOrder_no()));
        holder.name.setText(item.getSku_code());
        ImageDisplay.display(holder.image, item.getSku_thumb());
        // This must run before the neighbour checks at the end, which can override lyOpt's
        // visibility for every item.
        formatStatus(holder, item);
        holder.totalPrice.setText(item.getOrder().getReal_amount());
        holder.totalCount.setText(holder.totalCount.getResources().getString(R.string.order_total_info_prefix_format, item.getOrder().getTotalQuantity()));
        holder.deliveryPrice.setText(holder.deliveryPrice.getResources().getString(R.string.order_total_info_suffix_format, PriceUtils.getFormatPriceWithPrefix(item.getOrder().getDelivery_real_amount())));
        // The delivery fee text is always filled, but it is shown only for orders flagged as
        // delivery orders.
        holder.deliveryPrice.setVisibility(item.getOrder().isIs_delivery() ? View.VISIBLE : View.GONE);
        holder.price.setText(PriceUtils.getFormatPriceWithPrefix(item.getReal_unit_price()));
        // u stays empty for a buy unit that matches no case, so the cell shows just "/" and "X"
        // plus the count. For example, 3 units in meters gives "X3" followed by the meter text.
        String u = "";
        switch (item.getBuy_unit()) {
            case Product.UNIT_YARD:
                u = holder.unit.getResources().getString(R.string.unit_yard);
                break;
            case Product.UNIT_METER:
                u = holder.unit.getResources().getString(R.string.unit_meter);
                break;
            // UNIT_KG has no break and falls into default, which only breaks, so u keeps the kg
            // text.
            case Product.UNIT_KG:
                u = holder.unit.getResources().getString(R.string.unit_kg);
            default:
                break;
            case Product.UNIT_STRIP:
                u = holder.unit.getResources().getString(R.string.unit_strip);
                break;
        }
        holder.unit.setText("/" + u);
        holder.count.setText("X" + item.getBuy_nums() + u);
        // There are three tag states. ATTR_DAHUO orders show the maturity tag and both buy-type
        // tags, ATTR_JIANYANG orders hide the maturity tag, and any other buy type hides all
        // three.
        if (item.getOrder().getBuy_type() == Product.ATTR_DAHUO) {
            holder.type.setVisibility(View.VISIBLE);
            holder.buyType.setText(R.string.attr_type_dahuo_short);
            holder.buyType.setBackgroundResource(R.drawable.tag_red_bg);
            holder.buyType.setVisibility(View.VISIBLE);
            // For a maturity value matching neither case, type keeps the text and background from
            // this holder's earlier bind, while still being made visible above.
            switch (item.getMaturity()) {
                case Product.TYPE_PEI_BU :{
                    holder.type.setText(R.string.type_cloth);
                    holder.type.setBackgroundResource(R.drawable.tag_brown_bg);
                }
                break;
                case Product.TYPE_CHENG_PIN:{
                    holder.type.setText(R.string.type_product);
                    holder.type.setBackgroundResource(R.drawable.tag_cyan_bg);
                }
                break;
            }
            // buyTypeV2 takes a fixed literal label here instead of a string resource.
            holder.buyTypeV2.setText("大货单");
            holder.buyTypeV2.setBackgroundResource(R.drawable.tag_green_bg);
            holder.buyTypeV2.setVisibility(View.VISIBLE);
        } else if (item.getOrder().getBuy_type() == Product.ATTR_JIANYANG) {
            holder.type.setVisibility(View.GONE);
            holder.buyType.setText(R.string.attr_type_jianyang_short);
            holder.buyType.setBackgroundResource(R.drawable.tag_purple_bg);
            holder.buyType.setVisibility(View.VISIBLE);

            holder.buyTypeV2.setText("剪样单");
            holder.buyTypeV2.setBackgroundResource(R.drawable.tag_yellow_bg);
            holder.buyTypeV2.setVisibility(View.VISIBLE);
        } else {
            holder.buyType.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
            holder.buyTypeV2.setVisibility(View.GONE);
        }

        // getItem is given out-of-range positions (-1 and size) and is expected to return null
        // there, which marks a list edge.
        OrderItem prevItem = getItem(i - 1);
        // Hides the header views when the previous item belongs to the same order. For items [A,
        // A, B], the header shows at positions 0 and 2 only.
        if (prevItem != null && prevItem.getOrder_no().equals(item.getOrder_no())) {
            holder.topSplit.setVisibility(View.GONE);
            holder.topBigSplit.setVisibility(View.GONE);
            holder.lyTop.setVisibility(View.GONE);
            holder.splitContnetTop.setVisibility(View.GONE);
        } else {
            holder.topSplit.setVisibility(View.VISIBLE);
            holder.topBigSplit.setVisibility(View.VISIBLE);
            holder.lyTop.setVisibility(View.VISIBLE);
            holder.splitContnetTop.setVisibility(View.VISIBLE);
        }

        OrderItem nextItem = getItem(i + 1);
        // Hides the footer (info and action rows) unless this item is the last of its order. For
        // [A, A, B], position 0 hides it while 1 and 2 show it. Because this runs after
        // formatStatus, lyOpt's final visibility is decided here, and the last item's lyOpt is
        // visible with whichever buttons formatStatus left shown.
        if (nextItem != null && nextItem.getOrder_no().equals(item.getOrder_no())) {
            holder.splitBottom.setVisibility(View.GONE);
            holder.splitInfo.setVisibility(View.GONE);

            holder.splitOpt.setVisibility(View.GONE);
            holder.lyOpt.setVisibility(View.GONE);
            holder.lyInfo.setVisibility(View.GONE);
        } else {
            holder.splitBottom.setVisibility(View.VISIBLE);
            holder.splitInfo.setVisibility(View.VISIBLE);

            holder.splitOpt.setVisibility(View.VISIBLE);
            holder.lyOpt.setVisibility(View.VISIBLE);
            holder.lyInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First hides the action row, both buttons and the deposit and balance lines, because a reused
     * holder may still show them. It then walks an ordered chain of order-state tests where the
     * first match wins: unpaid, awaiting delivery, partly paid, delivered, finished, closed, and
     * otherwise a blank status.
     */
    private void formatStatus(ViewHolder holder, final OrderItem item) {
        TextView status = holder.status;
        TextView optLeft = holder.optLeft;
        TextView optRight = holder.optRight;
        View lyOpt = holder.lyOpt;
        lyOpt.setVisibility(View.GONE);
        optLeft.setVisibility(View.GONE);
        optRight.setVisibility(View.GONE);

        holder.deposit.setVisibility(View.GONE);
        holder.retainage.setVisibility(View.GONE);
        // For an unpaid normal order, ATTR_DAHUO orders get two buttons, full payment on the left
        // and deposit on the right. Other buy types get only full payment, on the right.
        if (item.getOrder().getStatus() == Order.STATUS_CODE_NORMAL && item.getOrder().getPay_status() == Order.PAY_STATUS_UN_PAY) {
            if (item.getOrder().getBuy_type() == Product.ATTR_DAHUO) {
                status.setText(R.string.order_status_waiting_pay);
                optLeft.setVisibility(View.VISIBLE);
                optLeft.setText(R.string.order_action_pay_full);
                optLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures item and is replaced on every bind, so a click
                        // acts on the order last bound to this holder.
                        if (delegate != null) {
                            delegate.onPayOrder(false, item.getOrder());
                        }
                    }
                });
                optRight.setVisibility(View.VISIBLE);
                optRight.setText(R.string.order_action_pay_deposit);
                optRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onPayOrder(true, item.getOrder());
                        }
                    }
                });
            } else {
                status.setText(R.string.order_status_waiting_pay_v2);
                optRight.setVisibility(View.VISIBLE);
                optRight.setText(R.string.order_action_pay_full);
                optRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onPayOrder(false, item.getOrder());
                        }
                    }
                });
            }

            // The deposit line is visible only for ATTR_DAHUO orders with a positive original
            // deposit. Its text is set in every case.
            holder.deposit.setVisibility(item.getOrder().getBuy_type() == Product.ATTR_DAHUO && item.getOrder().getOrigin_deposit_amount() > 0 ? View.VISIBLE : View.GONE);
            holder.deposit.setText(holder.deposit.getResources().getString(R.string.deposit_format, PriceUtils.getFormatPriceWithPrefix(item.getOrder().getOrigin_deposit_amount())));
            lyOpt.setVisibility(View.VISIBLE);
        } else if (item.getOrder().getStatus() == Order.STATUS_CODE_NORMAL
            && item.getOrder().getEffect_status() == Order.EFFECT_STATUS_NORMAL
            && item.getOrder().getDelivery_status() == Order.DELIVERY_STATUS_UN_DELIVERY) {
            // Pay status is not tested in this branch. An effective, undelivered normal order that
            // is partly paid lands here, so the partly-paid branch below only catches partly paid
            // orders that fail this test.
            status.setText(R.string.order_status_waiting_delivery);
            optRight.setVisibility(View.VISIBLE);
            optRight.setText(R.string.order_action_notify_delivery);
            optRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onPromptDelivery(item.getOrder());
                    }
                }
            });
            lyOpt.setVisibility(View.VISIBLE);
        } else if (item.getOrder().getStatus() == Order.STATUS_CODE_NORMAL
            && (item.getOrder().getPay_status() == Order.PAY_STATUS_PAY_PART
            || item.getOrder().getPay_status() == Order.PAY_STATUS_PAY_DEPOSIT)
            ) {
            // Paying the balance calls onPayOrder with false, the same as full payment.
            status.setText(R.string.order_status_pay_less);
            optRight.setVisibility(View.VISIBLE);
            optRight.setText(R.string.order_action_pay_less);
            optRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onPayOrder(false, item.getOrder());
                    }
                }
            });
            // The balance line shows the paid and remaining amounts. It is visible only while
            // balance_amount is above zero.
            holder.retainage.setVisibility(item.getOrder().getBalance_amount() > 0 ? View.VISIBLE : View.GONE);
            holder.retainage.setText(holder.retainage.getResources().getString(R.string.retainage_format_v2, PriceUtils.getFormatPriceWithPrefix(item.getOrder().getPaid_amount()), PriceUtils.getFormatPriceWithPrefix(item.getOrder().getBalance_amount())));
            lyOpt.setVisibility(View.VISIBLE);
        } else if (item.getOrder().getStatus() == Order.STATUS_CODE_NORMAL
                && item.getOrder().getEffect_status() == Order.EFFECT_STATUS_NORMAL
                && item.getOrder().getDelivery_status() == Order.DELIVERY_STATUS_HAS_DELIVERY) {
            // A delivered order offers both the logistics check (left) and the receipt
            // confirmation (right).
            status.setText(R.string.order_status_waiting_receiver);
            optLeft.setVisibility(View.VISIBLE);
            optLeft.setText(R.string.order_action_check_delivery_trace);
            optLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onCheckLogistics(item.getOrder());
                    }
                }
            });
            optRight.setVisibility(View.VISIBLE);
            optRight.setText(R.string.order_action_confirm_delivery);
            optRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onConfirmReceive(item.getOrder());
                    }
                }
            });
            lyOpt.setVisibility(View.VISIBLE);
        } else if (item.getOrder().getStatus() == Order.STATUS_CODE_NORMAL
            && item.getOrder().getFinish_status() == Order.FINISH_STATUS_DONE) {
            // A finished order gets status text only, and no button is made visible.
            status.setText(R.string.order_status_done);
        } else if (item.getOrder().getStatus() == Order.STATUS_CODE_CLOSED) {
            // A closed order offers only delete, on the left button.
            status.setText(R.string.order_status_close);
            optLeft.setVisibility(View.VISIBLE);
            optLeft.setText(R.string.order_action_delete);
            optLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onDeleteOrder(item.getOrder());
                    }
                }
            });
            lyOpt.setVisibility(View.VISIBLE);
        } else {
            // Any other state, such as a normal order matching none of the tests above, shows an
            // empty status and no buttons.
            status.setText("");
        }
    }

    @Override
    public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        // Every cell uses the same layout. viewType is only passed on to the base holder.
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_order), viewType);
    }

    /**
     * Looks up every cell view once, when the holder is created. Each lookup assumes the layout
     * contains that id with a matching view type.
     */
    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {
        TextView no;
        TextView status;
        ImageView image;
        TextView name;
        TextView count;
        PriceTextView totalPrice;
        TextView totalCount;
        TextView deliveryPrice;
        TextView type;
        TextView buyType;
        TextView buyTypeV2;

        View lyOpt;
        TextView optRight;
        TextView optLeft;

        TextView price;
        TextView unit;

        TextView deposit;
        TextView retainage;

        View splitContnetTop;
        View topSplit;
        View topBigSplit;
        View lyTop;
        View splitInfo;
        View lyInfo;

        View splitOpt;
        View splitBottom;


        public ViewHolder(View itemView, int t) {
            super(itemView, t);

            no = (TextView) itemView.findViewById(R.id.tv_no);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            count = (TextView) itemView.findViewById(R.id.tv_count);
            // The view with this id must be a PriceTextView, or this cast throws
            // ClassCastException.
            totalPrice = (PriceTextView) itemView.findViewById(R.id.tv_total_price);
            deliveryPrice = (TextView) itemView.findViewById(R.id.tv_delivery_price);
            totalCount = (TextView) itemView.findViewById(R.id.tv_total_count);
            type = (TextView) itemView.findViewById(R.id.tv_type);
            buyType = (TextView) itemView.findViewById(R.id.tv_buy_type);
            buyTypeV2 = (TextView) itemView.findViewById(R.id.tv_buy_type_v2);
            lyOpt = itemView.findViewById(R.id.ly_opt);
            optRight = (TextView) itemView.findViewById(R.id.btn_right);
            optLeft = (TextView) itemView.findViewById(R.id.btn_opt_left);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            unit = (TextView) itemView.findViewById(R.id.tv_unit);

            deposit = (TextView) itemView.findViewById(R.id.tv_deposit);
            retainage = (TextView) itemView.findViewById(R.id.tv_retainage);

            topSplit = itemView.findViewById(R.id.top_split);
            topBigSplit = itemView.findViewById(R.id.top_big_split);
            lyTop = itemView.findViewById(R.id.ly_top);
            splitInfo = itemView.findViewById(R.id.split_info);
            lyInfo = itemView.findViewById(R.id.ly_info);
            splitOpt = itemView.findViewById(R.id.split_opt);
            splitBottom = itemView.findViewById(R.id.split_bottom);

            splitContnetTop = itemView.findViewById(R.id.split_content_top);
        }
    }

    /**
     * Callbacks for the buttons set in formatStatus. Each receives the line item's parent order,
     * not the item itself.
     */
    public interface OrderOperationDelegate {
        void onDeleteOrder(Order order);

        /**
         * isDeposit is true only for the deposit button. Full payment and payment of the remaining
         * balance pass false.
         */
        void onPayOrder(boolean isDeposit, Order order);

        void onCheckLogistics(Order order);

        void onConfirmReceive(Order order);

        void onPromptDelivery(Order order);
    }
}
