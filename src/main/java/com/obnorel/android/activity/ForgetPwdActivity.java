/*
 * Resets a forgotten password, or changes it for the signed-in user, by way of an SMS security
 * code. An intent extra picks the mode at start: change mode takes the phone number and zone from
 * the current user, while reset mode reads them from the input field and the country picker. Text
 * watchers on the mobile, code and password fields toggle the clear and show icons and re-check
 * whether submit may be enabled. Taps go to the presenter to request a code or submit the reset,
 * and the presenter answers through the view callbacks. Every code result starts a fresh
 * image-code download over OkHttp, whose callbacks reach the UI through a Handler.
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
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.User;
import com.obnorel.android.mvp.user.ForgetPwdPresenter;
import com.obnorel.android.mvp.user.ForgetPwdPresenterImpl;
import com.obnorel.android.mvp.user.ForgetPwdView;
import com.midatia.common.kit.utils.TDevice;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ForgetPwdActivity extends MBaseActivity<ForgetPwdView, ForgetPwdPresenter> implements ForgetPwdView {

    /**
     * Boolean extra. When true the screen works in change mode for the signed-in user; when absent
     * it defaults to false, which is reset mode.
     */
    public static final String INTENT_FROM_CHANGE = "key_change";
    /**
     * Request code for the country picker; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_COUNTRY_CODE = 11;

    EditText mEtMobile;
    View lyMobile;
    TextView mTvMobile;
    View mBtnSubmit;

    EditText mEtCode;
    EditText mEtPassword;

    ProgressBar mCodeProgressBar;
    TextView mTvGetCode;
    View mIvClear;
    View mIvClearCode;
    ImageView mIvLookPassword;
    ImageView mIvClearPwd;
    EditText mEtImageCode;
    ImageView mIvImageCode;
    TextView mTvCountryCode;

    View lyInput;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * In change mode the phone number comes from the user, so only code and password must be
     * filled. In reset mode all three must be filled. Whitespace is trimmed, so a password of "
     * " still leaves submit disabled.
     */
    private void checkButtonState() {
        String mobile = mEtMobile.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();

        if (mFromChange) {
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
                mBtnSubmit.setEnabled(true);
            } else {
                mBtnSubmit.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
                mBtnSubmit.setEnabled(true);
            } else {
                mBtnSubmit.setEnabled(false);
            }
        }
    }

    @Override
    public ForgetPwdPresenter createPresenter() {
        return new ForgetPwdPresenterImpl();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    /**
     * Detaches the three watchers that init registered, so no more text events call
     * checkButtonState.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mEtMobile.removeTextChangedListener(mMobileWatcher);
        mEtCode.removeTextChangedListener(mCodeWatcher);
        mEtPassword.removeTextChangedListener(mPasswordWatcher);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        lyMobile = findViewById(R.id.ly_mobile);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mCodeProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mIvClear = findViewById(R.id.iv_clear);
        mIvClearCode = findViewById(R.id.iv_clear_code);
        mIvLookPassword = (ImageView) findViewById(R.id.iv_look);
        mIvClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        mEtImageCode = (EditText) findViewById(R.id.et_image_code);
        mIvImageCode = (ImageView) findViewById(R.id.iv_image_code);
        mTvCountryCode = (TextView) findViewById(R.id.tv_country_code);
        lyInput = findViewById(R.id.ly_input);

        // Read once here and not changed afterwards; every mode check in this class reads this
        // field.
        mFromChange = getIntent().getBooleanExtra(INTENT_FROM_CHANGE, false);

        if (mFromChange) {
            setActionBarTitle(R.string.update_password);
            User user = Application.getCurrentUser();
            if (user != null) {
                String mobile = user.getTel();
                // A signed-in user with no phone number cannot receive a code, so the screen
                // closes. The return skips the listener and HTTP client setup below.
                if (TextUtils.isEmpty(mobile)) {
                    finish();
                    return;
                }
                // Masks the middle digits. For example, zone 86 with "13812345678" shows "+86
                // 138****5678". The length check keeps substring(7) in range; shorter numbers
                // leave the text unchanged.
                if (mobile != null && mobile.length() >= 11) {
                    mTvMobile.setText("+" + user.getZone() + " " + mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
                }
                mTvCountryCode.setText("+" + user.getZone());
                countryCode = user.getZone();
            }
            lyMobile.setVisibility(View.VISIBLE);
            lyInput.setVisibility(View.GONE);
        } else {
            setActionBarTitle(R.string.reset_password);
            lyMobile.setVisibility(View.GONE);
            lyInput.setVisibility(View.VISIBLE);
        }
        mEtMobile.addTextChangedListener(mMobileWatcher);
        mEtCode.addTextChangedListener(mCodeWatcher);
        mEtPassword.addTextChangedListener(mPasswordWatcher);
        // Shows the password in plain text only while the eye icon is pressed or dragged, and
        // hides it again on release or cancel. Returning true consumes every touch event.
        mIvLookPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mEtPassword.postInvalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mEtPassword.postInvalidate();
                        break;
                }
                // After the transformation is switched, the cursor is moved to the end of the
                // password text.
                CharSequence text = mEtPassword.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                return true;
            }
        });
        // The client used by getPicture, so it must exist before any image code is requested.
        mOkHttpClient = new OkHttpClient();
    }

    public void clickCode(View v) {
        ActivityHelper.goSelectCountryCode(this, REQUEST_COUNTRY_CODE);
    }

    /**
     * Takes the number from the current user in change mode and from the input field otherwise. An
     * empty number shows the mobile field's hint as a toast and focuses that field; otherwise the
     * presenter is asked for a code for the chosen country code and mode.
     */
    public void clickGetCode(View v) {
        String mobile = null;
        if (mFromChange) {
            // In change mode this reads the current user again; with no signed-in user the number
            // stays empty.
            User user = Application.getCurrentUser();
            mobile = user != null ? user.getTel() : null;
        } else {
            mobile = mEtMobile.getText().toString().trim();
        }
        if (TextUtils.isEmpty(mobile)) {
            Application.showToastShort(mEtMobile.getHint().toString());
            mEtMobile.requestFocus();
            TDevice.showSoftKeyboard(mEtMobile);
            return;
        }
        presenter.requestCode(mobile, countryCode, mFromChange);
    }

    /**
     * Checks the mobile, code and password in that order. The first empty one gets its hint shown
     * as a toast, takes focus and opens the keyboard, and nothing is sent. Only when all three are
     * filled does the presenter get the reset request.
     */
    public void goNext(View v) {
        String mobile = null;
        if (mFromChange) {
            User user = Application.getCurrentUser();
            mobile = user != null ? user.getTel() : null;
        } else {
            mobile = mEtMobile.getText().toString().trim();
        }

        if (TextUtils.isEmpty(mobile)) {
            Application.showToastShort(mEtMobile.getHint().toString());
            mEtMobile.requestFocus();
            TDevice.showSoftKeyboard(mEtMobile);
            return;
        }

        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Application.showToastShort(mEtCode.getHint().toString());
            mEtCode.requestFocus();
            TDevice.showSoftKeyboard(mEtCode);
            return;
        }

        final String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Application.showToastShort(mEtPassword.getHint().toString());
            mEtPassword.requestFocus();
            TDevice.showSoftKeyboard(mEtPassword);
            return;
        }

        presenter.requestResetPwd(mobile, countryCode, code, password, mFromChange);
    }

    @Override
    public void mobileFocus() {
        mEtMobile.requestFocus();
    }

    @Override
    public void codeFocus() {
        mEtCode.requestFocus();
    }

    @Override
    public void passwordFocus() {
        mEtPassword.requestFocus();
    }

    /**
     * After a code is sent, focus moves to the code field, the 99-second resend lock starts, the
     * "get code" label comes back, and a new image code is fetched.
     */
    @Override
    public void executeRequestSuccess(GetRegCodeResult result) {
        Application.showToastShort(R.string.tip_security_code_has_been_send);
        mEtCode.requestFocus();
        startCountDown(99);

        mTvGetCode.setVisibility(View.VISIBLE);
        mCodeProgressBar.setVisibility(View.GONE);

        getPicture();
    }

    /**
     * A failed code request also restores the label and refreshes the image code, but starts no
     * countdown, so the user can ask again at once.
     */
    @Override
    public void executeRequestCodeFailure(String msg) {
        mTvGetCode.setVisibility(View.VISIBLE);
        mCodeProgressBar.setVisibility(View.GONE);

        Application.showToastShort(msg);
        getPicture();
    }

    /**
     * Hides the label but keeps its space (INVISIBLE) while the spinner shows, so the layout does
     * not shift.
     */
    @Override
    public void startRequestingCode() {
        mTvGetCode.setVisibility(View.INVISIBLE);
        mCodeProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void executeResetSuccess() {
        Application.showToastShort(getString(R.string.tip_update_password_success));
        finish();
    }

    @Override
    public void executeResetFailure(String msg) {
        Application.showToastShort(msg);
    }

    boolean mFromChange = false;

    /**
     * Cancels any timer still running before starting a new one, so two countdowns never write to
     * the label at once.
     */
    public void startCountDown(int seconds) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new MyCountDownTimer(seconds);
        mTimer.start();
    }

    /**
     * Converts seconds to milliseconds with a tick every second. While it runs, the get-code label
     * is disabled and shows the remaining seconds.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long value) {
            super(value * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetCode.setEnabled(false);
            mTvGetCode.setTextColor(getResources().getColor(R.color.text_light));
            // Integer division drops the fraction; for example, 98500 ms left shows "98s".
            mTvGetCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mTvGetCode.setEnabled(true);
            mTvGetCode.setTextColor(getResources().getColor(R.color.main_blue));
            mTvGetCode.setText(R.string.get_security_code);

        }
    }

    private MyCountDownTimer mTimer;

    /**
     * Country code sent with each request. It starts as "86" and is replaced by the user's zone in
     * change mode or by the picker's result.
     */
    private String countryCode = "86";

    private TextWatcher mCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon for the code field shows only while the field has text; every edit
            // then re-checks the submit button.
            if (TextUtils.isEmpty(s)) {
                mIvClearCode.setVisibility(View.GONE);
            } else {
                mIvClearCode.setVisibility(View.VISIBLE);
            }
            checkButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mMobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mIvClear.setVisibility(View.GONE);
            } else {
                mIvClear.setVisibility(View.VISIBLE);
            }
            checkButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The eye and clear icons show only while the password field has text.
            if (!TextUtils.isEmpty(s)) {
                mIvLookPassword.setVisibility(View.VISIBLE);
                mIvClearPwd.setVisibility(View.VISIBLE);
            } else {
                mIvLookPassword.setVisibility(View.GONE);
                mIvClearPwd.setVisibility(View.GONE);
            }
            checkButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The clear handlers empty their field and focus it. The watcher then hides that field's icons
     * and re-checks the submit button.
     */
    public void clickClear(View v) {
        mEtMobile.getText().clear();
        mEtMobile.requestFocus();
    }

    public void clickClearCode(View v) {
        mEtCode.getText().clear();
        mEtCode.requestFocus();
    }

    public void clickClearPwd(View v) {
        mEtPassword.getText().clear();
        mEtPassword.requestFocus();
    }

    public void clickGetImageCode(View v) {
        getPicture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick from the country picker. It reads the "key_code" extra,
        // stores it for later requests and shows it with a leading "+".
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == RESULT_OK) {
            String code = data.getStringExtra("key_code");
            countryCode = code;
            mTvCountryCode.setText("+" + code);
        }
    }

    private OkHttpClient mOkHttpClient;

    /**
     * Carries results of the OkHttp callbacks, which run off the UI thread, over to the thread
     * that created this handler. A message with what 0 sets its obj as the image-code bitmap, and
     * a message with what 1 shows the failure toast.
     */
    Handler mHandler = new Handler() {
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

    /**
     * Holds the session cookie from the latest image-code response. It is set to null at the start
     * of each fetch and written from the OkHttp callback thread.
     */
    private String sessionStr;

    /**
     * Clears the old image, its input field and the session before an asynchronous GET to the
     * image-code path. When the request fails with an IOException, only the failure message is
     * sent.
     */
    private void getPicture() {
        sessionStr = null;
        mEtImageCode.setText("");
        mEtImageCode.requestFocus();
        mIvImageCode.setImageBitmap(null);
        Request request = new Request.Builder()
                .url(Constants.getImageCodePath())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // A plain new Message has what 0, so both sends land in the bitmap case of
                    // mHandler; the second one carries the decoded bitmap.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    mHandler.sendEmptyMessage(0);
                    Message message = new Message();
                    message.obj = bitmap;
                    mHandler.sendMessage(message);
                }
                Headers headers = response.headers();
                // Keeps only the part of the first Set-Cookie header before its first semicolon.
                // For example, "sid=abc; Path=/" becomes "sid=abc". This runs whether or not the
                // response was successful.
                List<String> cookies = headers.values("Set-Cookie");
                if (!cookies.isEmpty()) {
                    String session = cookies.get(0);
                    int end = session.indexOf(";");
                    sessionStr = end >= 0 ? session.substring(0, end) : session;
                }
            }
        });
    }

}
