/*
 * Lets a signed-in user bind a mobile number by requesting an SMS code and submitting it with the
 * number and dialing code. Button clicks validate input and hand off to the presenter, which
 * reports back through the view callbacks. Each code result, success or failure, also fetches a
 * fresh image code over a separate OkHttp client. That client's callback runs off the UI thread,
 * so the bitmap and errors reach the screen through mHandler. If the user already has a phone
 * number, only the masked number is shown and no watchers or HTTP client are set up.
 */
package com.obnorel.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.obnorel.android.model.User;
import com.obnorel.android.mvp.user.BindMobilePresenter;
import com.obnorel.android.mvp.user.BindMobilePresenterImpl;
import com.obnorel.android.mvp.user.BindMobileView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as its own MVP view: presenter results arrive through the execute and startRequesting
 * callbacks below.
 */
public class BindMobileActivity extends MBaseActivity<BindMobileView, BindMobilePresenter> implements BindMobileView {
    /**
     * Intent extra keys read in init; openId and unionId are passed unchanged to the bind request.
     */
    public static final String KEY_OPEN_ID = "key_open_id";
    public static final String KEY_UNION_ID = "key_union_id";
    public static final String KEY_FROM_SIGN_IN = "key_from_sign_in";

    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    private static final int REQUEST_COUNTRY_CODE = 11;

    /**
     * True while the countdown timer is running, set and cleared only by the timer callbacks.
     */
    private boolean isTicking;
    private String mWaitingSecond;
    private MyCountDownTimer mTimer;

    EditText mEtMobile;
    EditText mEtCode;
    CircularProgressBar mCodeProgressBar;
    TextView mTvGetCode;
    View mIvClearCode;
    View mBtnBind;

    View hasBind;
    TextView mTvBindMobile;

    EditText mEtImageCode;
    ImageView mIvImageCode;

    TextView mTvCountryCode;

    /**
     * Dialing code sent with both code and bind requests until the country picker returns another.
     */
    private String countryCode = "86";

    private String mOpenId;
    private String mUnionId;
    private boolean mFromSignIn;

    @Override
    public BindMobilePresenter createPresenter() {
        return new BindMobilePresenterImpl();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    /**
     * Re-evaluates whether the bind button may be enabled on every edit of the mobile field.
     */
    private TextWatcher mMobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    /**
     * Besides updating the bind button, shows the clear icon only while the code field has text.
     */
    private TextWatcher mCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearCode.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            checkButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The watchers were only attached in the unbound branch of init; removing a listener that
        // was never added leaves the list unchanged.
        mEtMobile.removeTextChangedListener(mMobileWatcher);
        mEtCode.removeTextChangedListener(mCodeWatcher);
        super.onDestroy();
    }

    @Override
    protected void onActionRightClick(View v) {
        super.onActionRightClick(v);
        // Switching account signs out, opens sign-in and closes this screen.
        Application.signOut();
        ActivityHelper.goSignIn(this, -1);
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.title_bind_mobile);
        mOpenId = getIntent().getStringExtra(KEY_OPEN_ID);
        mUnionId = getIntent().getStringExtra(KEY_UNION_ID);
        mFromSignIn = getIntent().getBooleanExtra(KEY_FROM_SIGN_IN, false);
        if (mFromSignIn) {
            // 从登录页进入时显示切换账号按钮
            setActionBarRight("切换账号");
        }

        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mCodeProgressBar = (CircularProgressBar) findViewById(R.id.progress_bar);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mIvClearCode = findViewById(R.id.iv_clear_code);
        mBtnBind = findViewById(R.id.btn_bind);

        hasBind = findViewById(R.id.ly_has_bind);
        mTvBindMobile = (TextView) findViewById(R.id.tv_bind_mobile);

        mEtImageCode = (EditText) findViewById(R.id.et_image_code);
        mIvImageCode = (ImageView) findViewById(R.id.iv_image_code);

        mTvCountryCode = (TextView) findViewById(R.id.tv_country_code);

        User user = Application.getCurrentUser();
        // A user with a stored number sees only the bound state; the input flow stays inert.
        if (user != null && !TextUtils.isEmpty(user.getTel())) {
            String phone = user.getTel();
            hasBind.setVisibility(View.VISIBLE);
            if (phone.length() >= 11) {
                // Masks the middle digits, e.g. "13812345678" becomes "138" + "****" + "5678";
                // numbers shorter than 11 characters are shown as-is.
                mTvBindMobile.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
            } else {
                mTvBindMobile.setText(phone);
            }
        } else {
            hasBind.setVisibility(View.GONE);
            mEtMobile.addTextChangedListener(mMobileWatcher);
            mEtCode.addTextChangedListener(mCodeWatcher);
            // Created only here, and getPicture relies on it.
            mOkHttpClient = new OkHttpClient();

        }
    }

    public void clickCode(View view) {
        ActivityHelper.goSelectCountryCode(this, REQUEST_COUNTRY_CODE);
    }

    public void clickGetCode(View view) {
        String phone = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            // The field's hint doubles as the prompt text when the number is empty.
            Application.showToastShort(mEtMobile.getHint().toString());
            mEtMobile.requestFocus();
            return;
        }
        // The presenter calls startRequestingCode and later one of the two execute callbacks.
        presenter.requestCode(phone, countryCode);
    }

    @Override
    public void executeRequestSuccess(GetRegCodeResult result) {
        Application.showToastShort(getString(R.string.tip_security_code_has_been_send));
        mEtCode.requestFocus();
        startCountDown(99);
        mTvGetCode.setVisibility(View.VISIBLE);
        mCodeProgressBar.setVisibility(View.GONE);

        getPicture();
    }

    @Override
    public void executeRequestCodeFailure(String info) {
        mTvGetCode.setVisibility(View.VISIBLE);
        mCodeProgressBar.setVisibility(View.GONE);
        Application.showToastShort(info);

        getPicture();
    }

    @Override
    public void executeOnBindSuccess() {
        setResult(RESULT_OK);
        hasBind.setVisibility(View.VISIBLE);
        User user = Application.getCurrentUser();
        String phone = user.getTel();
        if (phone.length() >= 11) {
            mTvBindMobile.setText("+" + user.getZone() + " " + phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
        } else {
            mTvBindMobile.setText(phone);
        }
        // 通过第三方账号进入时，绑定成功后进入主页
        if (!TextUtils.isEmpty(mOpenId) || !TextUtils.isEmpty(mUnionId)) {
            ActivityHelper.goMain(this);
            finish();
        }
    }

    /**
     * 开始获取验证码
     */
    @Override
    public void startRequestingCode() {
        mTvGetCode.setVisibility(View.INVISIBLE);
        mCodeProgressBar.setVisibility(View.VISIBLE);

        ((CircularProgressDrawable) mCodeProgressBar.getIndeterminateDrawable()).start();
    }

    public void startCountDown(int second) {
        // Cancelling the old timer keeps a single countdown writing to the button.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new MyCountDownTimer(second);
        mTimer.start();
    }

    class MyCountDownTimer extends CountDownTimer {
        // 总时间与间隔时间
        public MyCountDownTimer(long second) {
            // Total duration and tick interval are both in milliseconds: 99 seconds becomes 99000
            // ms with a tick every 1000 ms.
            super(second * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isTicking = true;
            // Integer division drops the fraction, e.g. 45300 ms left shows "45s".
            mWaitingSecond = millisUntilFinished / 1000 + "s";
            mTvGetCode.setEnabled(false);
            mTvGetCode.setTextColor(getResources().getColor(R.color.text_light));
            mTvGetCode.setText(mWaitingSecond);
        }

        @Override
        public void onFinish() {
            isTicking = false;
            mWaitingSecond = null;
            mTvGetCode.setEnabled(true);
            mTvGetCode.setTextColor(getResources().getColor(R.color.main_color));
            mTvGetCode.setText(R.string.get_security_code);
        }
    }

    /**
     * Enables binding only when both the number and the code are non-empty after trimming.
     */
    private void checkButtonState() {
        String phone = mEtMobile.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            mBtnBind.setEnabled(true);
        } else {
            mBtnBind.setEnabled(false);
        }
    }

    @Override
    public boolean isNeedSignIn() {
        return true;
    }

    public void clickBind(View view) {
        String phone = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Application.showToastShort(mEtMobile.getHint().toString());
            mEtMobile.requestFocus();
            return;
        }
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Application.showToastShort(mEtCode.getHint().toString());
            mEtCode.requestFocus();
            return;
        }

        // Both fields were checked above; the presenter reports back through executeOnBindSuccess.
        presenter.requestBindMobile(phone, code, countryCode, mOpenId, mUnionId);
    }

    public void clickGetImageCode(View view) {
        // 点击获取图形验证码
        getPicture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the country screen replaces the dialing code and its "+code"
        // label.
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == RESULT_OK) {
            countryCode = data.getStringExtra("key_code");
            mTvCountryCode.setText("+" + countryCode);
        }
    }

    private OkHttpClient mOkHttpClient;
    /**
     * Cookie "name=value" taken from the image-code response, written on the OkHttp callback
     * thread.
     */
    private String sessionStr;

    /**
     * 获取图形验证码
     */
    private void getPicture() {
        // Clears the old session, input and image before the request so a stale image code is
        // never shown.
        sessionStr = null;
        mEtImageCode.setText("");
        mEtImageCode.requestFocus();
        mIvImageCode.setImageBitmap(null);

        Request request = new Request.Builder()
                .url(Constants.getImageCodePath())
                .build();

        // enqueue is asynchronous and its callbacks run on an OkHttp worker thread, so UI work
        // goes through mHandler.
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    // The empty what=0 message clears the image first; the next message also has
                    // what 0 by default and carries the decoded bitmap.
                    mHandler.sendEmptyMessage(0);
                    Message message = new Message();
                    message.obj = bitmap;
                    mHandler.sendMessage(message);
                }
                // Keeps the first cookie up to its first ';', e.g. "sid=abc; Path=/" yields
                // "sid=abc".
                List<String> cookies = response.headers().values("Set-Cookie");
                if (!cookies.isEmpty()) {
                    String headerValue = cookies.get(0);
                    int end = headerValue.indexOf(";");
                    sessionStr = end >= 0 ? headerValue.substring(0, end) : headerValue;
                }
            }
        });
    }

    /**
     * Created on the UI thread during construction, so it handles messages there: 0 shows msg.obj
     * as the image and 1 shows the load-failure toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bitmap bmp = (Bitmap) msg.obj;
                    if (mIvImageCode != null) {
                        mIvImageCode.setImageBitmap(bmp);
                    }
                    break;
                case 1:
                    Application.showToastShort(R.string.tip_cannot_get_image_code);
                    break;
            }
        }
    };
}
