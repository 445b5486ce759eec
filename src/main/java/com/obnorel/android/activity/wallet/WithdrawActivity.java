/*
 * Lets the user withdraw balance to one of two channels, CHANNEL_WECHAT by default or
 * CHANNEL_ALIPAY, the latter also asking for an account and a real name. init loads wallet info
 * through the presenter; the result fills the available-balance text and enables "withdraw all".
 * clickSubmit validates the input and converts the amount before calling the presenter, which
 * reports success or asks for a WeChat binding. Binding sends a WeChat SDK auth request, and its
 * outcome comes back as a local broadcast that mCodeReceiver handles at once when the screen is
 * visible, or defers to onResume through the wait flags.
 */
package com.obnorel.android.activity.wallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.result.GetWalletInfoResult;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.mvp.wallet.WithdrawPresenter;
import com.obnorel.android.mvp.wallet.WithdrawPresenterImpl;
import com.obnorel.android.mvp.wallet.WithdrawView;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.MoneyValueFilter;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.widget.CustomDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.midatia.common.kit.SimpleTextWatcher;
import com.midatia.common.kit.utils.TDevice;

public class WithdrawActivity extends MBaseActivity<WithdrawView, WithdrawPresenter> implements WithdrawView {

    EditText mEtPrice;
    TextView mTvHint;
    TextView mTvLessMoney;
    TextView mTvAlipay;
    TextView mTvWechat;
    EditText mEtAccount;
    EditText mEtRealname;
    View mLyAccount;
    View mLyRealname;
    TextView btnSubmit;

    /**
     * Channel codes passed as-is to presenter.requestWithdraw, and they also select the UI in
     * updateChannelUI.
     */
    private static final int CHANNEL_ALIPAY = 20;
    private static final int CHANNEL_WECHAT = 30;

    /**
     * Starts on the WeChat channel, and init calls updateChannelUI so the checkboxes and fields
     * match this default.
     */
    private int channel = CHANNEL_WECHAT;

    /**
     * Last wallet info from the presenter; it stays null until executeOnLoadWallet runs, and
     * clickWithdrawAll does nothing while it is null.
     */
    private GetWalletInfoResult mData;

    private IWXAPI api;

    /**
     * Set by mCodeReceiver when an auth result arrives while isVisible() is false; onResume then
     * runs the deferred action and clears the flag, checking the bind flag first.
     */
    private boolean waitBeginBind;
    private boolean waitBeginShowError;
    /**
     * Last auth code received; a repeated broadcast with the same code is ignored, and a cancel
     * resets it to null.
     */
    private String wxAuthCode;

    @Override
    protected void onResume() {
        super.onResume();
        // The else-if means that when both flags are set, only the bind runs on this resume.
        if(waitBeginBind){
            beginBind();
            waitBeginBind = false;
        }else if(waitBeginShowError){
            beginShowError();
            waitBeginShowError = false;
        }
    }

    public static void goWithdraw(Activity context, int request) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        context.startActivityForResult(intent, request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener and the receiver registration made in init, so the receiver does not
        // outlive this activity.
        mEtPrice.removeTextChangedListener(watcher);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCodeReceiver);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("提现");
        mEtPrice = (EditText) findViewById(R.id.et_price);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mTvLessMoney = (TextView) findViewById(R.id.tv_less_money);
        mTvAlipay = (TextView) findViewById(R.id.tv_alipay);
        mTvWechat = (TextView) findViewById(R.id.tv_wechat);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtRealname = (EditText) findViewById(R.id.et_realname);
        mLyAccount = findViewById(R.id.ly_account);
        mLyRealname = findViewById(R.id.ly_realname);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);

        // The SDK handle must exist and be registered before handleBingWechat calls sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // The auth outcome arrives as one of two local broadcasts, "wx_code" with the code and
        // state, or "wx_cancel"; both are handled in mCodeReceiver.
        IntentFilter filter = new IntentFilter("wx_code");
        filter.addAction("wx_cancel");
        LocalBroadcastManager.getInstance(this).registerReceiver(mCodeReceiver, filter);

        mEtPrice.addTextChangedListener(watcher);
        // setFilters replaces any existing input filters on the price field with this money filter
        // set to 2 digits.
        MoneyValueFilter filter1 = new MoneyValueFilter();
        filter1.setDigits(2);
        mEtPrice.setFilters(new InputFilter[]{filter1});
        updateChannelUI();

        presenter.requestWalletInfo();

    }

    private TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // The hint shows only while the amount field is empty.
            mTvHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
        }
    };

    private void updateChannelUI() {
        // A channel value other than the two constants leaves the UI unchanged.
        if (channel == CHANNEL_ALIPAY) {
            mTvWechat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_checkbox_unchecked, 0);
            mTvAlipay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_checkbox_checked, 0);
            mLyAccount.setVisibility(View.VISIBLE);
            mLyRealname.setVisibility(View.VISIBLE);
            btnSubmit.setText("提现到支付宝");
        } else if (channel == CHANNEL_WECHAT) {
            mTvWechat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_checkbox_checked, 0);
            mTvAlipay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_checkbox_unchecked, 0);
            mLyAccount.setVisibility(View.GONE);
            mLyRealname.setVisibility(View.GONE);
            btnSubmit.setText("提现到微信钱包");
        }
    }

    public void clickWechat(View view) {
        channel = CHANNEL_WECHAT;
        updateChannelUI();
    }

    public void clickAlipay(View view) {
        channel = CHANNEL_ALIPAY;
        updateChannelUI();
    }

    @Override
    public WithdrawPresenter createPresenter() {
        return new WithdrawPresenterImpl();
    }

    // 全部提现
    public void clickWithdrawAll(View view) {
        // Only fills the field once wallet info has loaded and the balance is above zero; the
        // cursor is then moved to the end of the text.
        if (mData != null && mData.getBalance() > 0) {
            mEtPrice.setText(PriceUtils.getFormatPriceNotDotSplit(mData.getBalance()));
            mEtPrice.setSelection(mEtPrice.getText().toString().length());
        }
    }

    public void clickSubmit(View view) {
        final String account = mEtAccount.getText().toString().trim();
        final String realname = mEtRealname.getText().toString().trim();

        // Account and real name are required only for CHANNEL_ALIPAY; on WeChat they are still
        // read from the hidden fields and passed along.
        if (channel == CHANNEL_ALIPAY) {
            if (TextUtils.isEmpty(account)) {
                mEtAccount.requestFocus();
                TDevice.showSoftKeyboard(mEtAccount);
                Application.showToastShort("请输入支付宝账号");
                return;
            }
            if (TextUtils.isEmpty(realname)) {
                mEtRealname.requestFocus();
                TDevice.showSoftKeyboard(mEtRealname);
                Application.showToastShort("请输入支付宝真实姓名");
                return;
            }
        }
        String inputerPrice = mEtPrice.getText().toString().trim();
        if (TextUtils.isEmpty(inputerPrice)) {
            mEtPrice.requestFocus();
            TDevice.showSoftKeyboard(mEtPrice);
            // An empty amount reuses the hint text as the toast.
            Application.showToastShort(mTvHint.getText().toString());
            return;
        }

        int price_fen = MathUtils.priceYuan2Fen(inputerPrice);
        // The value from priceYuan2Fen must be between 1 and 10000 * 10000 = 100,000,000. Zero,
        // negative or larger values show the invalid-amount toast and nothing is sent.
        if (price_fen <= 0 || price_fen > 10000 * 10000) {
            Application.showToastShort("金额不合法，请重新输入~");
            return;
        }
        // The amount is converted back with fenToYuan and sent as a double.
        presenter.requestWithdraw(channel, account, realname, MathUtils.fenToYuan(price_fen).doubleValue());
    }

    @Override
    public void executeOnLoadWallet(GetWalletInfoResult data) {
        // Stored so clickWithdrawAll can copy the balance into the price field.
        this.mData = data;
        mTvLessMoney.setText(PriceUtils.getFormatPrice(data.getBalance()) + "元");
    }

    @Override
    public void executeOnSubmitSuccess(double price, long time) {
        // RESULT_OK is set for the activity that started this one with startActivityForResult;
        // finish then removes the form, so going back from the result screen skips it.
        setResult(RESULT_OK);
        WithdrawResultActivity.goResult(this, price, time);
        finish();
    }

    @Override
    public void executeGoBindWechat() {
        new CustomDialog.Builder(this)
                .setMessage("您需绑定微信才能提交提现申请，是否绑定？")
                .setPositive("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleBingWechat();

                    }
                })
                .setNegative(R.string.cancel, null)
                .show();
    }

    private void handleBingWechat() {

        // The wait dialog stays up until beginBind or beginShowError hides it.
        showWaitDialog("正在获取授权...", true);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // This state value is checked in mCodeReceiver, so a code broadcast carrying any other
        // state is ignored.
        req.state = "wechat_sign_in";
        api.sendReq(req);
    }

    private void beginBind() {
        hideWaitDialog();
        // Passes the code saved by mCodeReceiver to the presenter.
        presenter.requestBindWechat(wxAuthCode );
    }
    private void beginShowError() {
        Application.showToastShort(getString(R.string.auth_sign_in_error));
        hideWaitDialog();
    }

    private BroadcastReceiver mCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A code is acted on only when its state matches the request sent in handleBingWechat
            // and it differs from the last code seen. A cancel always shows the error and clears
            // the saved code. In both cases the action runs at once if isVisible() is true, or is
            // deferred to onResume otherwise.
            if("wx_code".equals(intent.getAction())) {
                String code = intent.getStringExtra("key_code");
                String state = intent.getStringExtra("key_state");
                if("wechat_sign_in".equals(state)) {
                    if(null == wxAuthCode || !wxAuthCode.equals(code)) {
                        wxAuthCode = code;
                        if(isVisible()) {
                            beginBind();
                        } else {
                            waitBeginBind = true;
                        }
                    }
                }
            }else if("wx_cancel".equals(intent.getAction())){
                if(isVisible()) {
                    beginShowError();
                } else {
                    waitBeginShowError = true;
                }
                wxAuthCode = null;
            }
        }
    };

}
