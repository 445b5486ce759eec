/*
 * Lets the user top up a wallet balance: the entered amount is checked and turned into fen, the
 * user picks a payment channel, and the presenter then requests payment parameters. For the Alipay
 * channel the SDK's PayTask runs on a background thread and posts its result to mHandler. For the
 * WX channel WXUtils starts the payment, and success or failure arrives as EventBus events. Either
 * success path waits two seconds and has the presenter reload the wallet; executeOnLoadWallet then
 * opens the result screen, returns the new balance to the caller and finishes. The same callback
 * also sets the balance text on the first load.
 */
package com.obnorel.android.activity.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.api.result.GetWalletInfoResult;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.mvp.wallet.ChargePresenter;
import com.obnorel.android.mvp.wallet.ChargePresenterImpl;
import com.obnorel.android.mvp.wallet.ChargeView;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.MoneyValueFilter;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.utils.WXUtils;
import com.midatia.common.kit.SimpleTextWatcher;
import com.midatia.common.kit.utils.TDevice;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeActivity extends MBaseActivity<ChargeView, ChargePresenter> implements ChargeView {

    /**
     * The message what value for the Alipay result; the handler ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String KEY_TARGET = "key_target";

    EditText mEtPrice;
    TextView mTvHint;
    TextView mTvLessMoney;

    /**
     * Suggested top-up from the launching screen, or -1 when the goCharge overload without a
     * target was used. Only positive values add a suggestion to the balance text.
     */
    private double target;
    /**
     * Amount in fen of the charge in progress. It is set when a channel is picked and read later
     * to show the charged amount in yuan on the result screen.
     */
    private int mCharge;

    /**
     * After a successful charge the caller gets this request code back with RESULT_OK and the new
     * balance under KEY_RESULT_1.
     */
    public static void goCharge(Activity activity, double target, int REQUEST_CHARGE_SUCCESS) {
        Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra(KEY_TARGET, target);
        activity.startActivityForResult(intent, REQUEST_CHARGE_SUCCESS);
    }

    public static void goCharge(Activity activity, int REQUEST_CHARGE_SUCCESS) {
        Intent intent = new Intent(activity, ChargeActivity.class);
        activity.startActivityForResult(intent, REQUEST_CHARGE_SUCCESS);
    }

    /**
     * Moves the PayTask result from the pay thread back to the main thread. The no-argument
     * Handler binds to the looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        executeOnPaySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.isEmpty(payResult.getMemo()))
                            Application.showToastShort(getString(R.string.pay_failure));
                        else {
                            Application.showToastShort(getString(R.string.pay_failure_prefix) + payResult.getMemo());
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEtPrice.removeTextChangedListener(watcher);
    }

    private TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // The hint shows only while the field is empty, e.g. right after the last digit is
            // deleted.
            mTvHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_charge;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("充值");
        mEtPrice = (EditText) findViewById(R.id.et_price);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mTvLessMoney = (TextView) findViewById(R.id.tv_less_money);

        // Defaults to -1 when no KEY_TARGET extra was passed, which executeOnLoadWallet treats as
        // no suggestion.
        target = getIntent().getDoubleExtra(KEY_TARGET, -1);

        mEtPrice.addTextChangedListener(watcher);
        MoneyValueFilter filter = new MoneyValueFilter();
        // Two digits matches the two decimal places that fit in whole fen.
        filter.setDigits(2);
        mEtPrice.setFilters(new InputFilter[]{filter});

        // false only refreshes the balance text and does not open the result screen.
        presenter.requestWalletInfo(false);
    }

    @Override
    public ChargePresenter createPresenter() {
        return new ChargePresenterImpl();
    }

    public void clickSubmit(View view) {
        final String trim = mEtPrice.getText().toString().trim();
        // Empty input refocuses the field, opens the keyboard and reuses the hint text as the
        // toast message.
        if (TextUtils.isEmpty(trim)) {
            mEtPrice.requestFocus();
            TDevice.showSoftKeyboard(mEtPrice);
            Application.showToastShort(mTvHint.getText().toString());
            return;
        }
        int fen = MathUtils.priceYuan2Fen(trim);
        // The upper bound of 100000000 fen is 1,000,000 yuan at 100 fen per yuan. Zero and
        // negative results are rejected too.
        if (fen <= 0 || fen > 100000000) {
            Application.showToastShort("金额不合法，请重新输入~");
            return;
        }

        ChoosePayTypeDialog dialog = new ChoosePayTypeDialog(this, new ChoosePayTypeDialog.OptionListener() {
            @Override
            public void onOptionClick(int optionIndex) {
                // Index 0 sends ALIPAY_MOBILE and 1 sends WX_APP. That string comes back as
                // payType in executeOnChargeSuccess. Any other index does nothing and leaves
                // mCharge unchanged.
                switch (optionIndex) {
                    case 0:
                        mCharge = fen;
                        // The presenter takes the amount in yuan as a double, so the fen value is
                        // converted back.
                        presenter.requestCharge(MathUtils.fenToYuan(fen).doubleValue(), "ALIPAY_MOBILE");
                        break;
                    case 1:
                        mCharge = fen;
                        presenter.requestCharge(MathUtils.fenToYuan(fen).doubleValue(), "WX_APP");
                        break;
                }
            }

            @Override
            public void onCancel(Dialog view) {

            }
        });
        dialog.show();
    }

    @Override
    public void executeOnLoadWallet(boolean needGoResult, GetWalletInfoResult walletInfoResult) {
        String suggest = "";
        // With target 30 a suggestion suffix is appended; with target -1 or 0 only the balance is
        // shown.
        if (target > 0)
            suggest = ",建议充值" + PriceUtils.getFormatPrice(target) + "元";
        mTvLessMoney.setText(PriceUtils.getFormatPrice(walletInfoResult.getBalance()) + "元" + suggest);

        // init requests with false and executeOnPaySuccess with true. The true case closes the
        // wait dialog that executeOnPaySuccess opened.
        if (needGoResult) {
            hideWaitDialog();
            // mCharge / 100.0 turns fen back into yuan, e.g. 5050 fen gives 50.5.
            ChargeResultActivity.goResult(this, mCharge / 100.0,
                    walletInfoResult.getBalance());

            // The new balance is handed back to the activity that started this one for a result,
            // before this screen finishes.
            Intent result = new Intent();
            result.putExtra("KEY_RESULT_1", walletInfoResult.getBalance());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void executeOnChargeSuccess(double price, final String payType, GetPayInfoResult data) {
        // The two channel strings match those sent from clickSubmit; any other payType does
        // nothing.
        if ("ALIPAY_MOBILE".equals(payType)) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 runs on its own thread, and its result map is handed to mHandler
                    // rather than used here, since views may only be touched on the main thread.
                    PayTask alipay = new PayTask(ChargeActivity.this);
                    Map<String, String> result = alipay.payV2(data.getPayParams(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if ("WX_APP".equals(payType)) {
            WXUtils.requestWXPay(this, data.getPayParams(), new WXUtils.OnWXPayCallback() {
                @Override
                public void onPreWXPay() {
                    // This wait dialog is closed by onWXPayError, by the error event, or after the
                    // wallet reload that follows success.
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

    /**
     * ThreadMode.MAIN delivers this on the main thread, so the WX success path ends in the same
     * executeOnPaySuccess as the Alipay one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPaySuccess(WXPaySuccessEvent event) {
        executeOnPaySuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPayError(WXPayErrorEvent event) {
        executeOnPayError(event.getMessage());
    }

    private void executeOnPayError(String msg) {
        hideWaitDialog();
        Application.showToastShort(msg);
    }

    private void executeOnPaySuccess() {
        // The wait dialog stays up through the 2000 ms delay and the reload; executeOnLoadWallet
        // with true hides it.
        showWaitDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.requestWalletInfo(true);
            }
        }, 2000);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
