/*
 * A checkout screen collects products with index-aligned maturity, quantity, unit and buy-type
 * arrays from its static launchers. It passes them through the Intent to the presenter, which the
 * list adapter also reads. The bottom bar is rebuilt from presenter totals and adapter delivery
 * choices. The pay button asks the presenter to create the order, and the view callbacks here then
 * show a payment-type dialog and start Alipay or WeChat payment. Each outcome (success, error or
 * cancel) opens the success screen, an order detail or the unpaid order list, then finishes.
 * Address sub-activities and the invoice dialog feed their results back into the presenter.
 */
package com.obnorel.android.activity;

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

import com.alipay.sdk.app.PayTask;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.activity.view.InvoiceDialog;
import com.obnorel.android.adapter.SettlementCenterAdapter;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.CartChangedEvent;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.Address;
import com.obnorel.android.model.Answer;
import com.obnorel.android.model.CartItem;
import com.obnorel.android.model.Consult;
import com.obnorel.android.model.Invoice;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.mvp.order.SettlementCenterPresenter;
import com.obnorel.android.mvp.order.SettlementCenterPresenterImpl;
import com.obnorel.android.mvp.order.SettlementCenterView;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.utils.WXUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 结算中心
 */
public class SettlementCenterActivity extends MBaseActivity<SettlementCenterView, SettlementCenterPresenter>
    implements SettlementCenterView, SettlementCenterAdapter.SettlementOperationDelegate,
               InvoiceDialog.InvoiceDialogDelegate
{
    /**
     * Intent extra keys shared by the launchers and init(). Every launcher writes the product list
     * and the four int arrays; only the consult launcher writes KEY_ANSWER_ID.
     */
    private static final String KEY_PRODUCT     = "key_product";
    private static final String KEY_MATURITY    = "key_maturity";
    private static final String KEY_NUM         = "key_num";
    private static final String KEY_UNIT        = "key_unit";
    private static final String KEY_ANSWER_ID   = "key_answer_id";
    private static final String KEY_BUY_TYPES   = "key_buy_types";

    private SettlementCenterAdapter mAdapter;
    ListView mListView;
    View lyBottom;
    TextView mTvPayInfo;
    TextView mTvCountInfo;
    TextView mTvPayPrice;
    TextView mTvToPay;

    /**
     * Request codes for the two address screens; onActivityResult tells the results apart by these
     * values.
     */
    private final int REQUEST_CODE_ADD_ADDRESS      = 1;
    private final int REQUEST_CODE_SELECT      = 2;

    /**
     * Flattens cart items into parallel arrays, so index i in every array describes
     * products.get(i). For example, two cart items give four int arrays of length 2 plus a
     * two-product list.
     */
    public static void goSettlementCenter(Activity activity,List<CartItem> cartItems){
        int[] maturities = new int[cartItems.size()];
        int[] nums = new int[cartItems.size()];
        int[] units = new int[cartItems.size()];
        int[] buyTypes = new int[cartItems.size()];

        ArrayList<Product> products = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {

            CartItem item = cartItems.get(i);
            maturities[i] = item.getMaturity();
            nums[i] = item.getBuy_nums();
            units[i] = item.getBuy_unit();
            products.add(item.getProduct());
            buyTypes[i] = item.getBuy_type();
        }
        goSettlementCenter(activity,products,maturities,nums,units,buyTypes);
    }

    /**
     * Single-product entry that defaults the buy type to Product.ATTR_DAHUO.
     */
    public static void goSettlementCenter(Context context, Product product, int maturity, int num, int unit){
        goSettlementCenter(context,product,maturity,num,unit,Product.ATTR_DAHUO);
    }

    /**
     * Wraps one product and its values in one-element arrays so every entry shares the array-based
     * launcher.
     */
    public static void goSettlementCenter(Context context, Product product, int maturity, int num, int unit, int buyType){
        ArrayList<Product> products = new ArrayList<>();
        products.add(product);
        goSettlementCenter(context,products,new int[]{maturity},new int[]{num},new int[]{unit},new int[]{buyType});
    }

    /**
     * The arrays must be the same length as the product list and in the same order, because init()
     * hands them to the presenter unchanged.
     */
    public static void goSettlementCenter(Context context, ArrayList<Product> product, int[] maturity, int[] num, int[] unit, int[] buyTypes){
        Intent intent = new Intent(context, SettlementCenterActivity.class);
        intent.putExtra(KEY_PRODUCT,product);
        intent.putExtra(KEY_MATURITY,maturity);
        intent.putExtra(KEY_NUM,num);
        intent.putExtra(KEY_UNIT,unit);
        intent.putExtra(KEY_BUY_TYPES,buyTypes);
        context.startActivity(intent);
    }

    /**
     * Consult/answer entry: builds a one-item product from the consult with the answered price,
     * and passes the answer id so the presenter can tell this path apart. An answer is ordered in
     * bulk, so the buy-type array holds 10 (the pre-order without an address reads it).
     */
    public static void goSettlementCenter(Context context, Consult consult, Answer answer){
        Intent intent = new Intent(context, SettlementCenterActivity.class);
        // getSku_stage() is a String, so it is compared with "11". A value of 11 maps to
        // maturity 2; anything else maps to 1.
        int[] maturity = new int[]{"11".equals(consult.getSku_stage()) ? Product.TYPE_CHENG_PIN : Product.TYPE_PEI_BU};
        int[] num = new int[]{consult.getBuy_nums()};
        int[] unit = new int[]{consult.getBuy_unit()};
        Product model = new Product();
        // This synthetic product carries only a code, the answered unit price for the consult's
        // maturity and unit, and the consult images.
        model.setObnorel_code("问问价");
        model.setUnitPrice(maturity[0],unit[0],answer.getSku_price());
        model.setMedias(consult.getSku_images());

        ArrayList<Product> products = new ArrayList<>();
        products.add(model);

        intent.putExtra(KEY_PRODUCT,products);
        intent.putExtra(KEY_MATURITY,maturity);
        intent.putExtra(KEY_NUM,num);
        intent.putExtra(KEY_UNIT,unit);

        intent.putExtra(KEY_BUY_TYPES,new int[]{Product.ATTR_DAHUO});
        intent.putExtra(KEY_ANSWER_ID,answer.getId());
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WeChat error that arrived while the screen was not visible is replayed here. It is
        // then cleared, so it is handled only once.
        if(pendingEvent != null){
            executeOnPayError(pendingEvent.getMessage());
            pendingEvent = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPaySuccess(WXPaySuccessEvent event){
        executeOnPaySuccess();
    }

    private WXPayErrorEvent pendingEvent;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPayError(WXPayErrorEvent event){
        // When isVisible() is false, the error is stored instead of shown; onResume() handles it
        // later.
        if(isVisible()){
            executeOnPayError(event.getMessage());
        }else {
            pendingEvent = event;
        }
    }

    /**
     * Hides the wait dialog and shows the message. It then routes by which orders exist: both
     * orders lead to the unpaid list, and one order leads to its detail. With no created order it
     * only finishes.
     */
    private void executeOnPayError(String message) {
        hideWaitDialog();
        Application.showToastShort(message);
        if (presenter.getCreatedDaHuoOrder() != null && presenter.getCreatedJianYangOrder() != null) {
            OrderListActivity.goOrderList(SettlementCenterActivity.this, "NOT_PAID");
        } else if (presenter.getCreatedDaHuoOrder() != null) {
            OrderDetailActivity.goOrderDetail(SettlementCenterActivity.this, presenter.getCreatedDaHuoOrder().getOrder_no());
        } else if (presenter.getCreatedJianYangOrder() != null) {
            OrderDetailActivity.goOrderDetail(SettlementCenterActivity.this, presenter.getCreatedJianYangOrder().getOrder_no());
        }
        finish();
    }

    private void executeOnPaySuccess() {
        // finish() only marks the activity to close, so the success screen below still starts. The
        // dahuo order takes precedence when both orders exist.
        setResult(RESULT_OK);
        finish();
        if (presenter.getCreatedDaHuoOrder() != null) {
            OrderPaySuccessActivity.goPaySuccess(SettlementCenterActivity.this, presenter.getCreatedDaHuoOrder().getOrder_no(), false,-1);
        }else if(presenter.getCreatedJianYangOrder() != null) {
            OrderPaySuccessActivity.goPaySuccess(SettlementCenterActivity.this, presenter.getCreatedJianYangOrder().getOrder_no(), false,-1);
        }
    }

    /**
     * 点击结算
     */
    void clickPay() {
        // Order creation reads the adapter's current delivery choices: whether dahuo delivery is
        // paid, and whether jianyang ships by SF.
        presenter.requestCreateOrder(mAdapter.isNeedPayDelivery(),mAdapter.isJianYangDeliverySF());
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_settlement_center;
    }

    @Override
    public SettlementCenterPresenter createPresenter() {
        return new SettlementCenterPresenterImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mListView = (ListView) findViewById(R.id.list_view);
        lyBottom = findViewById(R.id.ly_bottom);
        mTvPayInfo = (TextView) findViewById(R.id.tv_pay_info);
        mTvCountInfo = (TextView) findViewById(R.id.tv_count_info);
        mTvPayPrice = (TextView) findViewById(R.id.tv_pay_price);
        mTvToPay = (TextView) findViewById(R.id.tv_pay);

        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPay();
            }
        });

        ArrayList<Product> product = getIntent().getParcelableArrayListExtra(KEY_PRODUCT);
        // This is -1 when the extra is absent, which is every launcher except the consult one.
        int answerId = getIntent().getIntExtra(KEY_ANSWER_ID,-1);
        presenter.init(answerId,product,getIntent().getIntArrayExtra(KEY_MATURITY), getIntent().getIntArrayExtra(KEY_NUM), getIntent().getIntArrayExtra(KEY_UNIT),getIntent().getIntArrayExtra(KEY_BUY_TYPES));
        setActionBarTitle(R.string.settlement_center);
        mListView.setDividerHeight(0);
        mAdapter = new SettlementCenterAdapter(presenter,this);
        mListView.setAdapter(mAdapter);
        // The first refresh reaches requestData(), which loads settlement info and, if needed, the
        // invoice.
        refresh(true);
    }

    @Override
    protected void requestData(int triggerAction, boolean isRefresh, boolean shouldShowLoading) {
        super.requestData(triggerAction, isRefresh, shouldShowLoading);
        presenter.requestSettlementInfo(isRefresh);
        // The invoice is fetched only while the presenter has none, so later refreshes do not
        // reload it.
        if(presenter.getInvoice() == null) {
            presenter.requestInvoice();
        }
    }

    @Override
    public void onJianYangDeliveryPayChanged(int tag) {

    }

    @Override
    public void onDaHuoDeliveryPayChanged(boolean needPay) {
        // Rebuilds the bottom bar from the presenter's current totals, because the delivery fee
        // may now be included or dropped.
        executeOnNoAddress(presenter.getYJAmount(), presenter.getDaHuoDeposit(), presenter.getDaHuoSize(), presenter.getJYSize());
        refresh(false);
    }

    @Override
    public void onInvoiceChanged(boolean needInvoice) {
        refresh(false);
    }

    private InvoiceDialog mInvoiceDialog;
    @Override
    public void onSetInvoice() {
        // One dialog instance is reused. On later opens it only receives the presenter's current
        // invoice, and show() is skipped if it is already visible.
        if(mInvoiceDialog == null){
            mInvoiceDialog = new InvoiceDialog(this,presenter.getInvoice(),this);
        }else {
            mInvoiceDialog.setInvoice(presenter.getInvoice());
        }
        if(!mInvoiceDialog.isShowing()) {
            mInvoiceDialog.show();
        }
    }

    @Override
    public void executeOnNoAddress(float YJAmount, float deposit, int daHuoCount, int JYSize) {
        // The adapter is reloaded before isNeedPayDelivery() is read below. The delivery fee
        // counts only when the adapter says delivery is paid.
        mAdapter.loadData();
        float delivery = mAdapter.isNeedPayDelivery() ? presenter.getDaHuoDelivery() : 0;
        StringBuffer countInfo = new StringBuffer("共计:");
        // With JYSize 2 and daHuoCount 3, this gives "共计:剪样单2件商品,大货单3件商品". The comma appears only
        // when both counts are positive.
        if (JYSize > 0) {
            countInfo.append("剪样单" + JYSize + "件商品");
        }
        if (JYSize > 0 && daHuoCount > 0) {
            countInfo.append(",");
        }
        if (daHuoCount > 0) {
            countInfo.append("大货单" + daHuoCount + "件商品");
        }
        mTvCountInfo.setText(countInfo.toString());

        StringBuffer priceInfo = new StringBuffer("本次需付:");
        // isAppend puts " + " only between parts that are present. For example, YJAmount 50,
        // deposit 0 and delivery 20 give the jianyang part + the delivery part followed by " =",
        // and a total price of 70.
        boolean isAppend = false;
        if (YJAmount > 0) {
            isAppend = true;
            priceInfo.append("剪样单" + PriceUtils.getFormatPriceWithPrefix(YJAmount));
        }
        if (deposit > 0) {
            if (isAppend) priceInfo.append(" + ");
            isAppend = true;
            priceInfo.append("大货单定金" + PriceUtils.getFormatPriceWithPrefix(deposit));
        }
        if (delivery > 0) {
            if (isAppend) priceInfo.append(" + ");
            isAppend = true;
            priceInfo.append("大货单运费" + PriceUtils.getFormatPriceWithPrefix(delivery));
        }
        priceInfo.append(" =");
        mTvPayInfo.setText(priceInfo.toString());

        // The total is the sum of the same three values shown in the breakdown, so zero parts add
        // nothing.
        mTvPayPrice.setText(PriceUtils.getFormatPriceWithPrefix(YJAmount + deposit + delivery));
    }

    @Override
    public void executeOnLoadPreOrder(float YJAmount, float deposit, int daHuoCount, int JYSize) {
        // The pre-order result uses the same bottom-bar rendering as the no-address case.
        executeOnNoAddress(YJAmount, deposit, daHuoCount, JYSize);
    }

    @Override
    public void handleShowPayDialog() {
        // This total adds the dahuo delivery fee from the presenter directly, without reading the
        // adapter's delivery choice.
        float needPayPrice = presenter.getYJAmount() + presenter.getDaHuoDeposit() + presenter.getDaHuoDelivery();
        // Totals above 10000 skip the in-app dialog and open the unpaid order list instead.
        boolean  needOffLine  = needPayPrice > 10000;
        if(needOffLine) {
            //大额支付
            OrderListActivity.goOrderList(this,"NOT_PAID");
        }else {
            // CartChangedEvent is posted before the dialog appears, so subscribers elsewhere can
            // refresh the cart at this point.
            EventBus.getDefault().post(new CartChangedEvent());
            ChoosePayTypeDialog typeDialog = new ChoosePayTypeDialog(SettlementCenterActivity.this, new ChoosePayTypeDialog.OptionListener() {
                @Override
                public void onOptionClick(int which) {
                    // Option 0 requests Alipay pay info and option 1 requests WeChat pay info; any
                    // other value does nothing.
                    switch (which) {
                        case 0:
                            presenter.requestPayInfo("ALIPAY_MOBILE");
                            break;
                        case 1:
                            presenter.requestPayInfo("WX_APP");
                            break;
                    }
                }

                public void onCancel(Dialog dialog) {
                    handleCancelPay();
                }
            });
            // Cancelling the dialog, for example with back or an outside touch, also ends in
            // handleCancelPay(), the same as the listener's own onCancel.
            typeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    handleCancelPay();
                }
            });
            typeDialog.show();
        }
    }

    private void handleCancelPay() {
        // This mirrors the routing in executeOnPayError(), but passes -1 to the detail screen. It
        // sets RESULT_OK, because an order was already created even though it is unpaid.
        if (presenter.getCreatedDaHuoOrder() != null && presenter.getCreatedJianYangOrder() != null) {
            OrderListActivity.goOrderList(SettlementCenterActivity.this, "NOT_PAID");
        } else if (presenter.getCreatedDaHuoOrder() != null) {
            OrderDetailActivity.goOrderDetail(SettlementCenterActivity.this, presenter.getCreatedDaHuoOrder().getOrder_no(), -1);
        } else if (presenter.getCreatedJianYangOrder() != null) {
            OrderDetailActivity.goOrderDetail(SettlementCenterActivity.this, presenter.getCreatedJianYangOrder().getOrder_no(), -1);
        }
        setResult(RESULT_OK);
        finish();
    }

    private final int SDK_PAY_FLAG = 1;
    /**
     * The Handler is built during field setup on the main thread. Alipay results posted from the
     * worker thread are therefore handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the Map that payV2 returned on the worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        executeOnPaySuccess();
                    } else {
                        // With an empty memo the generic failure text is shown; otherwise the memo
                        // is appended to the failure prefix.
                        if(TextUtils.isEmpty(payResult.getMemo())){
                            executeOnPayError(getString(R.string.pay_failure));
                        }else{
                            executeOnPayError(getString(R.string.pay_failure_prefix)+payResult.getMemo());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    public void executeGetPayInfo(String channel, GetPayInfoResult pay) {
        if ("ALIPAY_MOBILE".equals(channel)) {
            // payV2 waits for the Alipay flow to end, so it runs on a new thread. Its result is
            // sent to mHandler tagged SDK_PAY_FLAG.
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(SettlementCenterActivity.this);
                    Map<String, String> result = alipay.payV2(pay.getPayParams(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 在子线程中发起支付宝支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if ("WX_APP".equals(channel)) {
            // This callback covers only the wait dialog and a request error. Success and error
            // screens come from the WXPay event subscribers above.
            WXUtils.requestWXPay(this, pay.getPayParams(), new WXUtils.OnWXPayCallback() {
                @Override
                public void onPreWXPay() {
                    showWaitDialog(R.string.tip_request_pay_by_wx,true);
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
    public void executeOnCreatedOrder() {
        // After an order exists, the button text changes to the pay-order label.
        mTvToPay.setText(R.string.pay_order);
    }

    @Override
    public void executeOnSavedInvoice(Invoice invoice) {
        if(mInvoiceDialog != null) mInvoiceDialog.dismiss();
        // The invoice row is redrawn from the adapter's data; the dialog is closed only if it was
        // created.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void executeOnLoadedInvoice() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddAddressClick() {
        // Once an order has been created, the address is no longer changed here: a toast is shown
        // and the address screen is not opened.
        if(presenter.hasCreatedOrder()) {
            Application.showToastShort(getString(R.string.tip_order_has_been_created));
            return;
        }
        ActivityHelper.goAddressEdit(this,true,REQUEST_CODE_ADD_ADDRESS);
    }

    @Override
    public void onSelectAddressClick(Address address) {
        // This uses the same guard as onAddAddressClick().
        if(presenter.hasCreatedOrder()) {
            Application.showToastShort(getString(R.string.tip_order_has_been_created));
            return;
        }
        ActivityHelper.goAddressList(this,address,REQUEST_CODE_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED	0
        // RESULT_OK	-1
        if(resultCode == Activity.RESULT_OK ) {
            // Both address screens return the address under "key_consignee". A missing Intent or a
            // null address leaves the presenter unchanged.
            if(requestCode == REQUEST_CODE_ADD_ADDRESS && data != null){
                Address address = data.getParcelableExtra("key_consignee");
                if(address != null) {
                    presenter.setBuyerAddressInfo(address);
                }
            }else if(requestCode == REQUEST_CODE_SELECT && data != null){
                Address address = data.getParcelableExtra("key_consignee");
                if(address != null) {
                    presenter.setBuyerAddressInfo(address);
                }
            }
        }else if(resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_ADD_ADDRESS || requestCode == REQUEST_CODE_SELECT){
            // Settlement info is reloaded with isRefresh set to true.
            presenter.requestSettlementInfo(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickOkInvoice(Invoice invoice, Dialog dialog) {
        // The dialog stays open here; executeOnSavedInvoice() dismisses it once the save result
        // comes back.
        presenter.requestSaveInvoice(invoice);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
