/*
 * Collects a phone number for sign-up, asks the presenter to send an SMS code for it, and on
 * success opens SignUpActivity with the number and the chosen country code. A text watcher enables
 * the next button only while the trimmed number is non-empty. A picture code is downloaded with
 * OkHttp on a worker thread and handed to mHandler, which sets it on the main thread. The first
 * Set-Cookie value of that response is kept in sessionStr. The picture is fetched again after
 * every presenter reply and on the refresh click.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.mvp.user.SignUpStepOnePresenter;
import com.obnorel.android.mvp.user.SignUpStepOnePresenterImpl;
import com.obnorel.android.mvp.user.SignUpStepOneView;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 注册第一步 验证手机号
 */
public class SignUpStepOneActivity extends MBaseActivity<SignUpStepOneView, SignUpStepOnePresenter> implements SignUpStepOneView {
    private static final String       TAG                = "SignUp";
    /**
     * Request code for SignUpActivity; an OK result from it closes this screen too, see
     * onActivityResult.
     */
    private static final int          REQUEST_CODE       = 1;
    /**
     * Request code for the country picker, whose OK result carries the chosen code under
     * "key_code".
     */
    private static final int          REQUEST_COUNTRY_CODE = 12;
    EditText                          mEtMobile;
    EditText                          mEtImageCode;
    View                              mBtnSignUp;
    View                              mIvClear;
    TextView                          mTvProtocol;

    TextView                          mTvCountryCode;

    ImageView                         mIvImageCode;

    private OkHttpClient              mOkHttpClient;

    /**
     * Name=value part of the first Set-Cookie header from the latest picture download, cut at the
     * first semicolon. It is reset to null when each download starts and is written from OkHttp's
     * callback thread.
     */
    private String                    sessionStr;

    private TextWatcher               mMobileWatcher     = new TextWatcher() {
                                                             @Override
                                                             public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                 // The clear icon uses the untrimmed text, but
                                                                 // checkButtonState trims it, so a field of only
                                                                 // spaces shows the icon while the button stays
                                                                 // disabled.
                                                                 mIvClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                                                                 checkButtonState();
                                                             }

                                                             @Override
                                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                             }

                                                             @Override
                                                             public void afterTextChanged(Editable s) {
                                                             }
                                                         };

    /**
     * Country calling code sent with the number; it stays 86 until the country picker returns
     * another value.
     */
    private String                    countryCode        = "86";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_sign_up_step_one;
    }

    @Override
    public SignUpStepOnePresenter createPresenter() {
        return new SignUpStepOnePresenterImpl();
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
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mBtnSignUp = (View) findViewById(R.id.btn_next);
        mIvClear = findViewById(R.id.iv_clear);
        mTvProtocol = (TextView) findViewById(R.id.tv_protocol);
        mEtImageCode = (EditText) findViewById(R.id.et_image_code);
        mIvImageCode = (ImageView) findViewById(R.id.iv_image_code);
        mTvCountryCode = (TextView) findViewById(R.id.tv_country_code);

        // One client per screen, used only by getPicture.
        mOkHttpClient = new OkHttpClient();

        mEtMobile.addTextChangedListener(mMobileWatcher);


        mTvProtocol.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the picture view lets a late what-0 message skip the ImageView, because case 0
        // checks it for null.
        mEtMobile.removeTextChangedListener(mMobileWatcher);
        mIvImageCode = null;
    }

    /**
     * Decides on the trimmed number, so "  " disables the button and " 138" enables it.
     */
    private void checkButtonState() {
        String mobile = mEtMobile.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile)) {
            mBtnSignUp.setEnabled(true);
        } else {
            mBtnSignUp.setEnabled(false);
        }
    }

    public void clickCode(View view) {
        // The picker's answer arrives in onActivityResult under REQUEST_COUNTRY_CODE.
        ActivityHelper.goSelectCountryCode(this, REQUEST_COUNTRY_CODE);
    }

    public void clickRefreshImageCode(View view) {
        getPicture();
    }

    public void goNext(View view) {
        String mobile = mEtMobile.getText().toString().trim();
        // An empty number shows the field's hint as the toast text and puts the keyboard back on
        // the field instead of calling the presenter.
        if (TextUtils.isEmpty(mobile)) {
            Application.showToastShort(mEtMobile.getHint().toString());
            mEtMobile.requestFocus();
            TDevice.showSoftKeyboard(mEtMobile);
            return;
        }

        // The presenter answers through executeGetCodeSuccess or executeGetCodeError.
        presenter.requestSMSCode(mobile, countryCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SignUpActivity finished with OK, so sign-up is complete; OK is passed up to whoever
        // started this screen, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            SignUpStepOneActivity.this.setResult(Activity.RESULT_OK);
            SignUpStepOneActivity.this.finish();
        } else if (requestCode == REQUEST_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            // For example, "1" from the picker shows as "+1" and is sent by the next goNext.
            countryCode = data.getStringExtra("key_code");
            mTvCountryCode.setText("+" + countryCode);
        }
    }


    public void clickClear(View view) {
        mEtMobile.getText().clear();
        mEtMobile.requestFocus();
        TDevice.showSoftKeyboard(mEtMobile);
    }

    private void getPicture() {
        // Clears the old session, the typed code and the image before the request, so they are not
        // kept alongside the new download.
        sessionStr=null;
        mEtImageCode.setText("");
        mEtImageCode.requestFocus();
        mIvImageCode.setImageBitmap(null);
        Request request = new Request.Builder().url(Constants.getImageCodePath()).build();
        // enqueue runs these callbacks on an OkHttp worker thread, so view changes go through
        // mHandler instead of being made here.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // what 1 makes the handler show the cannot-get-image toast.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The empty what-0 message reaches case 0 with a null obj and clears the
                    // image. The following Message also has what 0 by default, so case 0 then
                    // shows the decoded bitmap.
                    mHandler.sendEmptyMessage(0);
                    Message message = new Message();
                    message.obj = bitmap;
                    mHandler.sendMessage(message);
                }

                // Runs for any status, successful or not. With no Set-Cookie header, sessionStr
                // keeps the null set at the start.
                Headers headers = response.headers();
                TLog.log(TAG, "header " + headers);
                List<String> cookies = headers.values("Set-Cookie");
                if (cookies.isEmpty()) {
                    return;
                }
                String session = cookies.get(0);
                TLog.log(TAG, "onResponse-size: " + cookies);
                int end = session.indexOf(";");
                // For example, "SID=abc; Path=/" gives "SID=abc"; a value without a semicolon is
                // kept whole.
                sessionStr = end >= 0 ? session.substring(0, end) : session;
                TLog.log(TAG, "session is  :" + sessionStr);

            }


        });
    }

    //主线程更新UI
    Handler  mHandler = new Handler() {
        // Created with the field initializers on the main thread, so this runs on the main looper.
        // what 0 shows obj as the picture, what 1 shows a toast, and other values are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (mIvImageCode != null) {
                        mIvImageCode.setImageBitmap(bitmap);
                    }
                    break;
                case 1:
                    Application.showToastShort(R.string.tip_cannot_get_image_code);
                    break;
            }
        }
    };

    @Override
    public void executeGetCodeSuccess(String mobile, String countryCode, GetRegCodeResult result) {
        // A fresh picture is loaded before leaving, so coming back to this screen shows a new
        // code.
        getPicture();
        SignUpActivity.goSignUp(SignUpStepOneActivity.this, mobile, countryCode, null, REQUEST_CODE);

    }

    @Override
    public void executeGetCodeError(int errorCode, String errorMsg) {
        getPicture();
        // Loads a new picture and puts the keyboard on the picture code field for retyping.
        TDevice.showSoftKeyboard(mEtImageCode);
    }
    }
