/*
 * Shows one order, fetched by its number, and offers the actions its state allows. init reads the
 * order number from the intent and asks the presenter for the detail. executeOnLoadInfo then feeds
 * the adapter and rebuilds the bottom bar. If a cancel or receive was pending, it also posts an
 * OrderStatusChangedEvent from the old status group. Payments ask the presenter for pay
 * parameters, then run Alipay on a worker thread (results return through mHandler) or WeChat
 * (results return as bus events), with mPaying gating both; any change sets RESULT_OK for the
 * caller.
 */
package com.obnorel.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.adapter.OrderDetailAdapter;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.OrderDeleteEvent;
import com.obnorel.android.event.OrderStatusChangedEvent;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.Order;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.mvp.order.OrderDetailPresenter;
import com.obnorel.android.mvp.order.OrderDetailPresenterImpl;
import com.obnorel.android.mvp.order.OrderDetailView;
import com.obnorel.android.utils.WXUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.base.RecyclerBaseAdapter;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情: header, order lines and summary come from OrderDetailAdapter; the bottom bar offers the
 * actions of the order's state, the same ones the order list offers, plus cancel while unpaid.
 */
public class OrderDetailActivity extends MBaseActivity<OrderDetailView, OrderDetailPresenter>
        implements OrderDetailView, OrderDetailAdapter.OrderDetailDelegate {

    /**
     * Extra key carrying the order number from the goOrderDetail launchers to init.
     */
    private static final String KEY_ORDER_NO = "key_order_no";
    /**
     * Request code of the pay-success screen; its return triggers a reload in onActivityResult.
     */
    private static final int REQUEST_PAY_SUC = 1;
    /**
     * Tags the Alipay result message so mHandler can pick it out.
     */
    private static final int SDK_PAY_FLAG = 1;

    ListView mListView;
    View mLyOpt;
    TextView mTvOptLeft;
    TextView mTvOptMiddle;
    TextView mTvOptRight;

    private OrderDetailAdapter mAdapter;
    private String mOrderNo;
    private Order mOrder;
    /**
     * Status group the order had when a cancel or receive was sent; the reload that follows posts
     * the change from it.
     */
    private String mPendingFromStatus;
    /**
     * True when the running payment is for the full or remaining amount, false for a deposit;
     * executeOnPaySuccess turns it into change code 3 or 4 on the event.
     */
    private boolean mPendingPayFull;
    /**
     * Set when pay parameters arrive and cleared by every result, so the WeChat event handlers
     * drop events for payments this screen did not start.
     */
    private boolean mPaying;

    public static void goOrderDetail(Context context, String orderNo) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(KEY_ORDER_NO, orderNo);
        // Android needs a new task when an activity is started from a context that is not an
        // Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * With this launcher the caller receives RESULT_OK in onActivityResult once the order was
     * cancelled, received, paid or deleted here.
     */
    public static void goOrderDetail(Activity activity, String orderNo, int requestCode) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra(KEY_ORDER_NO, orderNo);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goOrderDetail(Fragment fragment, String orderNo, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), OrderDetailActivity.class);
        intent.putExtra(KEY_ORDER_NO, orderNo);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_detail;
    }

    @Override
    public OrderDetailPresenter createPresenter() {
        return new OrderDetailPresenterImpl();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("订单详情");
        mOrderNo = getIntent().getStringExtra(KEY_ORDER_NO);
        mListView = (ListView) findViewById(R.id.list_view);
        mLyOpt = findViewById(R.id.ly_opt);
        mTvOptLeft = (TextView) findViewById(R.id.tv_opt_left);
        mTvOptMiddle = (TextView) findViewById(R.id.tv_opt_middle);
        mTvOptRight = (TextView) findViewById(R.id.tv_opt_right);
        // Hidden until the first load, so no action shows before the order's state is known.
        mLyOpt.setVisibility(View.GONE);

        mAdapter = new OrderDetailAdapter(this);
        // No paging here, so the adapter shows no load-more footer.
        mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
        mListView.setAdapter(mAdapter);

        // The first load passes true, while every reload passes false.
        presenter.requestOrderDetail(true, mOrderNo);
    }

    /**
     * The presenter calls refresh(true) after a cancel or a receipt, to show the server's new
     * state.
     */
    @Override
    protected void requestData(int page, boolean clean, boolean refreshHeader) {
        presenter.requestOrderDetail(false, mOrderNo);
    }

    @Override
    public void executeOnLoadInfo(Order order) {
        mState = STATE_NONE;
        mOrder = order;
        mAdapter.setOrderDetailInfo(order);
        // Only the reload that follows a confirmed cancel or receive has a pending group; the
        // first load and post-payment reloads skip this. Clearing it makes the event fire once per
        // action.
        if (mPendingFromStatus != null) {
            EventHelper.postEvent(new OrderStatusChangedEvent(mPendingFromStatus, order));
            mPendingFromStatus = null;
            setResult(RESULT_OK);
        }
        setupOptions(order);
    }

    /**
     * The state checks run in the same order as the order list and the detail header, since the
     * states overlap.
     */
    private void setupOptions(final Order order) {
        mTvOptLeft.setVisibility(View.GONE);
        mTvOptMiddle.setVisibility(View.GONE);
        mTvOptRight.setVisibility(View.GONE);
        mLyOpt.setVisibility(View.VISIBLE);
        // Unpaid is tested first, so it wins over the delivery tests. Example: a normal unpaid
        // order of buy type 10 shows cancel, pay full and pay deposit; other buy types show cancel
        // and pay full.
        if (order.getStatus() == Order.STATUS_CODE_NORMAL && order.getPay_status() == Order.PAY_STATUS_UN_PAY) {
            setOption(mTvOptLeft, "取消订单", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCancel(order);
                }
            });
            // Buy type 10 is the only one offered a deposit payment.
            if (order.getBuy_type() == 10) {
                setOption(mTvOptMiddle, getString(R.string.order_action_pay_full), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickPay(false, order);
                    }
                });
                setOption(mTvOptRight, getString(R.string.order_action_pay_deposit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickPay(true, order);
                    }
                });
            } else {
                setOption(mTvOptRight, getString(R.string.order_action_pay_full), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickPay(false, order);
                    }
                });
            }
        } else if (order.getStatus() == Order.STATUS_CODE_NORMAL && order.getEffect_status() == Order.EFFECT_STATUS_NORMAL && order.getDelivery_status() == Order.DELIVERY_STATUS_UN_DELIVERY) {
            setOption(mTvOptRight, getString(R.string.order_action_notify_delivery), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.requestRemindDelivery(order);
                }
            });
        } else if (order.getStatus() == Order.STATUS_CODE_NORMAL && (order.getPay_status() == Order.PAY_STATUS_PAY_PART || order.getPay_status() == Order.PAY_STATUS_PAY_DEPOSIT)) {
            setOption(mTvOptRight, getString(R.string.order_action_pay_less), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(false, order);
                }
            });
        } else if (order.getStatus() == Order.STATUS_CODE_NORMAL && order.getEffect_status() == Order.EFFECT_STATUS_NORMAL && order.getDelivery_status() == Order.DELIVERY_STATUS_HAS_DELIVERY) {
            setOption(mTvOptLeft, getString(R.string.order_action_check_delivery_trace), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeliveryTracesActivity.goDelivery(OrderDetailActivity.this, order.getOrder_no());
                }
            });
            setOption(mTvOptRight, getString(R.string.order_action_confirm_delivery), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickReceive(order);
                }
            });
        } else if (order.getStatus() == Order.STATUS_CODE_CLOSED) {
            setOption(mTvOptLeft, getString(R.string.order_action_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDelete(order);
                }
            });
        } else {
            // A state matching none of the branches hides the whole bar.
            mLyOpt.setVisibility(View.GONE);
        }
    }

    private void setOption(TextView option, String text, View.OnClickListener listener) {
        option.setText(text);
        option.setOnClickListener(listener);
        option.setVisibility(View.VISIBLE);
    }

    /**
     * The status group of the order list tab that shows this order; OrderListFragment refreshes
     * the tab named by an OrderStatusChangedEvent.
     */
    private String getStatusGroup(Order order) {
        // The tests mirror setupOptions branch for branch and in the same order, so the group
        // names the tab that matches the buttons shown. FINISHED is checked last and anything else
        // falls to ALL.
        if (order.getStatus() == Order.STATUS_CODE_NORMAL && order.getPay_status() == Order.PAY_STATUS_UN_PAY) {
            return "NOT_PAID";
        } else if (order.getStatus() == Order.STATUS_CODE_NORMAL && order.getEffect_status() == Order.EFFECT_STATUS_NORMAL && order.getDelivery_status() == Order.DELIVERY_STATUS_UN_DELIVERY) {
            return "WAITTING_DELIVERY";
        } else if (order.getStatus() == Order.STATUS_CODE_NORMAL && (order.getPay_status() == Order.PAY_STATUS_PAY_PART || order.getPay_status() == Order.PAY_STATUS_PAY_DEPOSIT)) {
            return "NOT_FULL_PAID";
        } else if (order.getStatus() == Order.STATUS_CODE_NORMAL && order.getEffect_status() == Order.EFFECT_STATUS_NORMAL && order.getDelivery_status() == Order.DELIVERY_STATUS_HAS_DELIVERY) {
            return "WAITTING_RECEIVE";
        } else if (order.getStatus() == Order.STATUS_CODE_NORMAL && order.getFinish_status() == Order.FINISH_STATUS_DONE) {
            return "FINISHED";
        }
        return "ALL";
    }

    private void clickCancel(final Order order) {
        new CustomDialog.Builder(this)
                .setMessage("确定取消该订单吗？")
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The group is taken before the request, from the order as shown;
                        // executeOnLoadInfo pairs it with the reloaded order.
                        mPendingFromStatus = getStatusGroup(order);
                        presenter.requestCancelOrder(order);
                    }
                })
                .show();
    }

    private void clickReceive(final Order order) {
        new CustomDialog.Builder(this)
                .setMessage(R.string.dialog_message_receive_order)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPendingFromStatus = getStatusGroup(order);
                        presenter.requestReceiveOrder(order);
                    }
                })
                .show();
    }

    private void clickDelete(final Order order) {
        new CustomDialog.Builder(this)
                .setMessage(R.string.dialog_message_delete_order)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // No pending group is set here, because success goes to
                        // executeOnOrderDeleted, which closes the screen.
                        presenter.requestDeleteOrder(order);
                    }
                })
                .show();
    }

    /**
     * Same amounts and offline limit as the order list: a deposit is the original deposit plus
     * the delivery fee when delivered, a full payment is what is still unpaid; above 10000 the
     * voucher upload opens instead of the pay dialog.
     */
    private void clickPay(final boolean isDeposit, final Order order) {
        // Example: a deposit of 500 on a delivered order with a delivery fee of 30 gives 530. A
        // full payment with real amount 12000 and 1500 already paid gives 10500, which is above
        // 10000 and opens the voucher upload.
        float m;
        if (isDeposit) {
            m = order.getOrigin_deposit_amount();
            if (order.isIs_delivery()) {
                m += order.getDelivery_real_amount();
            }
        } else {
            m = order.getReal_amount() - order.getPaid_amount();
        }
        // Exactly 10000 still goes through the pay dialog.
        if (m > 10000) {
            Intent intent = new Intent(this, UploadPayInfoActivity.class);
            intent.putExtra("key_no", order.getOrder_no());
            startActivity(intent);
            return;
        }
        new ChoosePayTypeDialog(this, new ChoosePayTypeDialog.OptionListener() {
            @Override
            public void onOptionClick(int payType) {
                // Recorded when a pay type is picked, from the button that opened the dialog.
                mPendingPayFull = !isDeposit;
                // Choice 0 requests Alipay parameters and 1 WeChat; any other value requests
                // nothing.
                switch (payType) {
                    case 0:
                        presenter.requestPayInfo("ALIPAY_MOBILE", isDeposit, order);
                        break;
                    case 1:
                        presenter.requestPayInfo("WX_APP", isDeposit, order);
                        break;
                }
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        }).show();
    }

    @Override
    public void executeOnOrderDeleted() {
        Application.showToastShort(getString(R.string.tip_order_deleted));
        // Posts the deleted order's number on the event bus. The result is set before finish so it
        // reaches the caller.
        EventHelper.postEvent(new OrderDeleteEvent(mOrderNo));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void executeGetPayInfo(String platform, final GetPayInfoResult result) {
        // Set before either SDK starts, so WeChat events arriving afterwards are accepted.
        mPaying = true;
        if ("ALIPAY_MOBILE".equals(platform)) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(OrderDetailActivity.this);
                    // payV2 blocks until the Alipay flow ends, which is why it runs on a new
                    // thread; the result map goes back to the main thread through mHandler.
                    Map<String, String> payResult = alipay.payV2(result.getPayParams(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = payResult;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            new Thread(payRunnable).start();
        } else if ("WX_APP".equals(platform)) {
            WXUtils.requestWXPay(this, result.getPayParams(), new WXUtils.OnWXPayCallback() {
                @Override
                public void onPreWXPay() {
                    // The wait dialog stays up until a success or error event, or onWXPayError,
                    // hides it.
                    showWaitDialog(R.string.tip_request_pay_by_wx, true);
                }

                @Override
                public void onWXPayError() {
                    mPaying = false;
                    hideWaitDialog();
                    Application.showToastShort(R.string.tip_request_pay_by_wx_error);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    executeOnPaySuccess();
                } else if (TextUtils.isEmpty(payResult.getMemo())) {
                    executeOnPayError(getString(R.string.pay_failure));
                } else {
                    executeOnPayError(getString(R.string.pay_failure_prefix) + payResult.getMemo());
                }
            }
        }
    };

    /**
     * WeChat results arrive as events for every listening screen; only a payment started here is
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPaySuccess(WXPaySuccessEvent event) {
        if (mPaying) {
            executeOnPaySuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPayError(WXPayErrorEvent event) {
        if (mPaying) {
            executeOnPayError(event.getMessage());
        }
    }

    private void executeOnPayError(String message) {
        mPaying = false;
        hideWaitDialog();
        Application.showToastShort(message);
    }

    private void executeOnPaySuccess() {
        mPaying = false;
        hideWaitDialog();
        if (mOrder != null) {
            // mOrder is the copy loaded before paying, so the event reports the group the order
            // was in; a full payment posts code 3, a deposit code 4.
            EventHelper.postEvent(new OrderStatusChangedEvent(getStatusGroup(mOrder), mOrder, mPendingPayFull ? 3 : 4));
        }
        // Set before opening the success screen, so the caller sees RESULT_OK however the user
        // leaves from there.
        setResult(RESULT_OK);
        OrderPaySuccessActivity.goPaySuccess(this, mOrderNo, true, REQUEST_PAY_SUC);
    }

    @Override
    public void executeOnOrderReminded() {
        Application.showToastShort(R.string.tip_notify_order_delivery_success);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY_SUC) {
            // Reloads with false, as the other reloads do. mPendingFromStatus is null at this
            // point, so no status event is posted.
            presenter.requestOrderDetail(false, mOrderNo);
        }
    }
}
