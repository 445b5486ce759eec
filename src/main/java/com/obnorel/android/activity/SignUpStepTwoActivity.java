/*
 * Deprecated second sign-up step that takes the SMS code for a mobile number passed in under
 * KEY_MOBILE. The presenter verifies the code, and on success SignUpActivity opens with the number
 * and the code. An OK result from SignUpActivity is passed back and closes this screen. A text
 * watcher drives the clear icon and the next button, and startCountDown runs a countdown timer
 * measured in seconds.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.mvp.user.SignUpStepTwoPresenter;
import com.obnorel.android.mvp.user.SignUpStepTwoPresenterImpl;
import com.obnorel.android.mvp.user.SignUpStepTwoView;

/**
 * 注册第二步, 短信验证码
 */
@Deprecated
public class SignUpStepTwoActivity extends MBaseActivity<SignUpStepTwoView, SignUpStepTwoPresenter> implements SignUpStepTwoView {
    private static final String TAG             = "SignUp";
    private static final int    REQUEST_CODE    = 1;
    /**
     * Intent extra that holds the mobile number, read once in init.
     */
    public static final String  KEY_MOBILE      = "key_mobile";

    View                        mBtnSignUp;
    EditText                    mEtCode;
    ImageView                   mIvClearCode;
    private String              mMobile;
    private MyCountDownTimer    mTimer;

    private TextWatcher         mCodeWatcher    = new TextWatcher() {
                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        mIvClearCode.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                                                        // Uses the raw text, so a code of only spaces
                                                        // enables the button, even though goNext trims it to
                                                        // an empty string before sending.
                                                        mBtnSignUp.setEnabled(!TextUtils.isEmpty(s));
                                                    }

                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                    }
                                                };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_sign_up_step_two;
    }

    @Override
    public SignUpStepTwoPresenter createPresenter() {
        return new SignUpStepTwoPresenterImpl();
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
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.sign_up_quickly);
        mMobile = getIntent().getStringExtra(KEY_MOBILE);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnSignUp = (View) findViewById(R.id.btn_next);
        mIvClearCode = (ImageView) findViewById(R.id.iv_clear_code);
        mEtCode.addTextChangedListener(mCodeWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEtCode.removeTextChangedListener(mCodeWatcher);
    }

    public void goNext(View view) {
        String code = mEtCode.getText().toString().trim();

        // The presenter reports success through executeOnSuccess.
        presenter.requestVerifyCode(mMobile, code);
    }

    @Override
    public void executeOnSuccess() {
        // Re-reads the field instead of reusing the value that was sent, so SignUpActivity gets
        // any edits made while the request ran. The country code is passed as null.
        String code = mEtCode.getText().toString().trim();
        SignUpActivity.goSignUp(this, mMobile, null, code, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SignUpActivity finished with OK, so this step is done too and passes OK to its caller.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            SignUpStepTwoActivity.this.setResult(Activity.RESULT_OK);
            SignUpStepTwoActivity.this.finish();
        }
    }

    public void clickClear(View view) {
        mEtCode.getText().clear();
        mEtCode.requestFocus();
    }

    /**
     * 开始调用倒计时
     */
    public void startCountDown(int time) {
        // Cancels any running timer first so that only one countdown is active at a time.
        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = new MyCountDownTimer(time);
        mTimer.start();
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long maxTime) {
            // Takes seconds and ticks once a second; for example, 60 gives a 60000 ms countdown
            // with a tick every 1000 ms.
            super(maxTime * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    }
}
