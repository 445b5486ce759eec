/*
 * Shows one status tab of the user's orders as a flat list of order items. It also runs the
 * per-order actions (pay, remind delivery, track, confirm receipt, delete) that the adapter hands
 * back to it. Network calls go through the presenter, which answers through the execute*
 * callbacks, and getGenerateUIData flattens each fetched page of orders into rows. Payment takes
 * two steps: onPayOrder picks a route, then executeGetPayInfo records the pending order and
 * launches Alipay on a worker thread or WeChat Pay. Either success path ends in
 * executeOnPaySuccess. Tabs stay in step through EventBus status-change events, which each
 * subscribed instance checks against its own status group.
 */
package com.obnorel.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alipay.sdk.app.PayTask;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.DeliveryTracesActivity;
import com.obnorel.android.activity.OrderDetailActivity;
import com.obnorel.android.activity.OrderPaySuccessActivity;
import com.obnorel.android.activity.UploadPayInfoActivity;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.adapter.OrderListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetOrderListResultResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.BaseListClientFragment;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.OrderDeleteEvent;
import com.obnorel.android.event.OrderStatusChangedEvent;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.Order;
import com.obnorel.android.model.OrderItem;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.mvp.order.OrderListPresenter;
import com.obnorel.android.mvp.order.OrderListPresenterImpl;
import com.obnorel.android.mvp.order.OrderListView;
import com.obnorel.android.utils.WXUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.base.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * Acts both as the MVP view for OrderListPresenter and as the adapter's delegate for the buttons
 * on each row.
 */
public class OrderListFragment extends BaseListClientFragment<GetBaseListResult<Order>, GetOrderListResultResponse, OrderListView, OrderListPresenter>
        implements OrderListView, OrderListAdapter.OrderOperationDelegate {

    /**
     * Argument key that newInstance writes and onCreate reads back.
     */
    private static final String KEY_STATUS = "key_status";
    /**
     * Sent to the server as the list filter and compared with event source statuses in
     * onEventOrderStatusChanged.
     */
    private String statusGroup = "ALL";

    private String keyword;
    /**
     * Both pending fields are set in executeGetPayInfo before payment starts, because the success
     * signal arrives later and asynchronously, through mHandler or a WXPaySuccessEvent.
     */
    private Order mPendingPayOrder;// 待支付的订单
    private boolean mPendingPayFull;// 待支付的是否是全款


    /**
     * WeChat Pay success arrives as an event rather than a direct callback. It is handled on the
     * main thread because it starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPaySuccess(WXPaySuccessEvent event) {
        executeOnPaySuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPayError(WXPayErrorEvent event) {
        // Closes the wait dialog that onPreWXPay opened before the error message is shown.
        hideWaitDialog();
        Application.showToastShort(event.getMessage());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The two-argument getString returns "ALL" if the key is missing or holds null.
            statusGroup = args.getString(KEY_STATUS, "ALL");
        }
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        // Passes this fragment as the OrderOperationDelegate, so row buttons call onPayOrder,
        // onDeleteOrder and the other handlers.
        return new OrderListAdapter(this);
    }

    @Override
    public OrderListPresenter createPresenter() {
        return new OrderListPresenterImpl();
    }

    @Override
    public Observable getRequestObservable(ApiService apiService, int page, int pageSize) {
        return apiService.getOrderList(keyword, statusGroup, page, pageSize);
    }

    @Override
    public IPagerResult getGenerateUIData(GetOrderListResultResponse response) {
        // Flattens orders into rows. For example, order A with two items and order B with one item
        // give rows [A1, A2, B1], and each row links back to its order. A response that is not ok
        // yields an empty list, not null.
        GetBaseListResult<OrderItem> rs = new GetBaseListResult<>();
        List<OrderItem> items = new ArrayList<>();
        if (response.isOk()) {
            for (Order o : response.getData().getRows()) {
                List<OrderItem> aoi = o.getOrder_items();
                // The order's own item list is cleared so that links run only from item to order,
                // not both ways.
                o.setOrder_items(null);
                for (OrderItem oi : aoi) {
                    oi.setOrder(o);
                    items.add(oi);
                    oi.getBuy_nums();
                }
                // Counts item lines, not bought quantities. Two lines give 2 whatever each line's
                // buy count is.
                o.setTotalQuantity(aoi.size());
            }
        }
        rs.setRows(items);
        return rs;
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_list_empty_order);
    }

    /**
     * The status string must use the same values that onEventOrderStatusChanged compares, such as
     * "NOT_PAID".
     */
    public static OrderListFragment newInstance(String status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Rows are OrderItems, so tapping any item of an order opens the same order detail, looked
        // up by order number.
        OrderItem orderItem = (OrderItem) getAdapter().getItem(position);
        if (orderItem != null) {
            OrderDetailActivity.goOrderDetail(this, orderItem.getOrder_no(), REQUEST_DETAIL);
        }
    }

    /**
     * Request codes for the detail screen and the pay-success screen started from this fragment.
     */
    private static final int REQUEST_DETAIL = 1;
    private static final int REQUEST_PAY_SUC = 2;

    @Override
    public void onPayOrder(final boolean isDeposit, final Order order) {
        // Works out the amount due. A deposit is the original deposit plus the delivery amount
        // when the order is delivered. A full payment is the real amount minus the amount already
        // paid, so real 12000 with 3000 paid gives 9000.
        float m;
        if (isDeposit) {
            m = order.getOrigin_deposit_amount();
            if (order.isIs_delivery()) {
                m += order.getDelivery_real_amount();
            }
        } else {
            m = order.getReal_amount() - order.getPaid_amount();
        }

        // The comparison is strict, so exactly 10000 still opens the pay-type dialog, while 12000
        // opens the upload screen keyed by order number.
        if (m > 10000) {
            Intent intent = new Intent(getActivity(), UploadPayInfoActivity.class);
            intent.putExtra("key_no", order.getOrder_no());
            startActivity(intent);
        } else {
            ChoosePayTypeDialog dialog = new ChoosePayTypeDialog(getActivity(), new ChoosePayTypeDialog.OptionListener() {
                @Override
                public void onCancel(Dialog dialog) {

                }

                @Override
                public void onOptionClick(int resId) {
                    // Option indexes 0 and 1 map to the pay-type strings that executeGetPayInfo
                    // later matches. Any other index does nothing.
                    switch (resId) {
                        case 0: {// Ali Pay
                            presenter.requestPayInfo("ALIPAY_MOBILE", isDeposit, order);
                            break;
                        }
                        case 1: {// Wechat Pay
                            presenter.requestPayInfo("WX_APP", isDeposit, order);
                            break;
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onPromptDelivery(Order order) {
        // The presenter reports success through executeOnOrderReminded.
        presenter.requestRemindDelivery(order);
    }

    @Override
    public void onCheckLogistics(Order order) {
        DeliveryTracesActivity.goDelivery(getActivity(), order.getOrder_no());
    }

    @Override
    public void onConfirmReceive(final Order order) {
        // Only the positive button sends the request. The negative button has no listener and just
        // closes the dialog.
        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.dialog_message_receive_order)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestReceiveOrder(order);
                    }
                })
                .show();
    }

    @Override
    public void onDeleteOrder(final Order order) {
        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.dialog_message_delete_order)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestDeleteOrder(order);
                    }
                })
                .show();
    }

    @Override
    public void executeGetPayInfo(String payType, boolean payDeposit, Order order, final GetPayInfoResult data) {
        // Stored before the pay-type check, so a pay type matching neither branch still replaces
        // the pending order.
        mPendingPayOrder = order;
        mPendingPayFull = !payDeposit;
        if ("ALIPAY_MOBILE".equals(payType)) {
            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the user finishes in the Alipay UI, which is why it runs
                    // off the main thread. Its result map goes back through mHandler to be handled
                    // on the handler's thread.
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(data.getPayParams(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if ("WX_APP".equals(payType)) {
            // Only the request stage is reported here. The final WeChat result arrives later as a
            // WXPaySuccessEvent or WXPayErrorEvent.
            WXUtils.requestWXPay(getActivity(), data.getPayParams(), new WXUtils.OnWXPayCallback() {
                @Override
                public void onPreWXPay() {
                    showWaitDialog(R.string.tip_request_pay_by_wx, true);
                }

                @Override
                public void onWXPayError() {
                    hideWaitDialog();
                    Application.showToastShort(R.string.tip_request_pay_by_wx_error);
                }
            });
        }
    }

    @Override
    public void executeOnOrderReminded() {
        Application.showToastShort(R.string.tip_notify_order_delivery_success);
    }

    @Override
    public void executeOnOrderDeleted(Order order) {
        // Removes the row locally, then posts TYPE_DELETED from this tab's status so that
        // subscribed tabs with the same status group reload.
        Application.showToastShort(getString(R.string.tip_order_deleted));
        ((OrderListAdapter) getAdapter()).removeOrder(order);
        EventHelper.postEvent(new OrderStatusChangedEvent(statusGroup, order, OrderStatusChangedEvent.TYPE_DELETED));
    }

    @Override
    public void executeOnrReceiveOrder(Order order) {
        // The local list is not changed here. This tab reloads through the same-status rule, and
        // the "FINISHED" tab through the "WAITTING_RECEIVE" rule below.
        EventHelper.postEvent(new OrderStatusChangedEvent(statusGroup, order, OrderStatusChangedEvent.TYPE_RECEIVED));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderStatusChanged(OrderStatusChangedEvent event) {
        // For example, an event from "NOT_PAID" calls refresh(false) on the "NOT_PAID" tab and
        // refresh(true) on the "NOT_FULL_PAID" tab, and every other tab ignores it. The "ALL" tab
        // reacts only to events whose source status is "ALL".
        if (event.getFromStatus().equals(statusGroup)) {// 同当前 Tab 页面状态的事件
            refresh(false);
        } else if (("NOT_PAID".equals(event.getFromStatus()) && "NOT_FULL_PAID".equals(statusGroup))// 支付订金
                || ("NOT_FULL_PAID".equals(event.getFromStatus()) && "WAITTING_DELIVERY".equals(statusGroup))// 支付尾款
                || ("WAITTING_DELIVERY".equals(event.getFromStatus()) && "WAITTING_RECEIVE".equals(statusGroup))// 等待发货
                || ("WAITTING_RECEIVE".equals(event.getFromStatus()) && "FINISHED".equals(statusGroup))// 等待收货
                ) {
            refresh(true);
        }
    }

    /**
     * Does nothing when no payment was started here, for example when a WeChat success event
     * reaches a fragment that did not begin a payment.
     */
    private void executeOnPaySuccess() {
        if (mPendingPayOrder != null) {
            OrderPaySuccessActivity.goPaySuccess(this, mPendingPayOrder.getOrder_no(), false, REQUEST_PAY_SUC);
            // Event type 3 is used after a full payment and 4 after a deposit, following
            // mPendingPayFull.
            EventHelper.postEvent(new OrderStatusChangedEvent(statusGroup, mPendingPayOrder, mPendingPayFull ? 3 : 4));
        }
    }

    /**
     * Removes the row by order number and switches to the empty view once the last row is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderDeleted(OrderDeleteEvent event) {
        ((OrderListAdapter) getAdapter()).removeOrder(event.getOrderNo());

        if (getAdapter().getDataSize() <= 0) {
            showEmpty(getListEmpty());
        }
    }

    /**
     * The only message type this handler receives, set by the Alipay worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success then follows the same path as a WeChat success.
                        executeOnPaySuccess();
                    } else if (TextUtils.isEmpty(payResult.getMemo())) {
                        Application.showToastShort(R.string.pay_failure);
                    } else if (isAdded()) {
                        Application.showToastShort(getResources().getString(R.string.pay_failure_prefix) + payResult.getMemo());
                    }
                    break;
                }
            }
        }
    };
}
