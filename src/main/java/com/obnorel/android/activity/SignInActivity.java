/*
 * Runs the sign-in screen, which offers two routes: mobile number with password, or WeChat
 * authorization. Both routes hand their input to the presenter, and init wires up the views, text
 * watchers, password-reveal handling, agreement checkbox and a local broadcast receiver. The
 * agreement flag must be on before sign-in, registration or WeChat authorization goes ahead.
 * WeChat results arrive as local broadcasts; if the screen is not visible, the receiver only sets
 * a waiting flag, and onResume acts on it later. A successful sign-in, or RESULT_OK from a child
 * screen, sets RESULT_OK and finishes this activity.
 */
package com.obnorel.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.result.SignUpResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.mvp.user.SignInPresenter;
import com.obnorel.android.mvp.user.SignInPresenterImpl;
import com.obnorel.android.mvp.user.SignInView;
import com.obnorel.android.utils.UnderLineLinkSpan;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.midatia.common.kit.utils.TDevice;

/**
 * The presenter from createPresenter reports back through the SignInView callbacks below,
 * executeSignInSuccess and executeOnBindAndSignIn.
 */
public class SignInActivity extends MBaseActivity<SignInView, SignInPresenter> implements SignInView {

    /**
     * If either child screen returns RESULT_OK, onActivityResult passes RESULT_OK on and finishes
     * this screen as well.
     */
    private static final int REQUEST_CODE_SIGN_UP = 111;
    private static final int REQUEST_CODE_BIND = 222;

    /**
     * The country picker's result replaces countryCode and the "+code" label.
     */
    private static final int REQUEST_COUNTRY_CODE = 10;

    /**
     * Starts false and flips on each tap of mTvProtocl, so the user has to tap once before
     * clickSignIn, clickRegister or clickWechat will proceed.
     */
    private boolean isCheckedProtocl;

    public static final String KEY_KICKOFF = "key_kickoff";
    EditText mEtMobile;

    EditText mEtPassword;

    ImageView mIvClearMobile;

    ImageView mIvLookPassword;

    View mBtnSignIn;

    ImageView mIvClearPwd;

    TextView mTvCountryCode;

    // 登录协议
    TextView mTvProtocl;

    private IWXAPI api;


    /**
     * The calling code sent with the mobile number. It stays 86 until the country picker returns a
     * different code.
     */
    private String countryCode = "86";

    /**
     * Loaded at the end of init and played on mTvProtocl when an action is blocked by the
     * unchecked agreement.
     */
    private Animation shake;

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_sign_in;
    }

    @Override
    public SignInPresenter createPresenter() {
        return new SignInPresenterImpl();
    }

    //点击frgot password 按钮
    public void clickForgetPwd(View view) {
        ActivityHelper.goForgetPwd(this, false);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hasDestory = true;
        // Removes the watcher and unregisters the receiver, so a late wx_code or wx_cancel
        // broadcast can no longer reach this destroyed activity's views.
        mEtMobile.removeTextChangedListener(mMobileWatcher);
        LocalBroadcastManager.getInstance(SignInActivity.this)
                .unregisterReceiver(mCodeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a WeChat result that arrived while the screen was hidden. Bind takes precedence,
        // and each flag is cleared once handled so the action runs only once.
        if (waitBeginBind) {
            beginBind();
            waitBeginBind = false;
        } else if (waitBeginShowError) {
            beginShowError();
            waitBeginShowError = false;
        }
    }

    private void beginBind() {
        hideWaitDialog();
        // Closes the wait dialog that clickWechat opened, then gives the stored authorization code
        // to the presenter.
        presenter.requestThirdBind(wxAuthCode);
    }

    private void beginShowError() {
        Application.showToastShort(getString(R.string.auth_sign_in_error));
        hideWaitDialog();
    }

    //点击clear mobile number 按钮
    public void clickClear(View view) {
        mEtMobile.getText().clear();
        mEtMobile.requestFocus();
        TDevice.showSoftKeyboard(mEtMobile);
    }

    //点击clear password 按钮
    public void clickClearPwd(View view) {
        mEtPassword.getText().clear();
        mEtPassword.requestFocus();
        TDevice.showSoftKeyboard(mEtPassword);
    }

    //点击注册按钮
    public void clickRegister(View view) {
        // Registration is also gated on the agreement, but here only a toast is shown, without the
        // shake.
        if (!isCheckedProtocl) {
            Toast.makeText(this, getString(R.string.tip_check_protocl), Toast.LENGTH_SHORT).show();
            return;
        }
        ActivityHelper.goSignUp(this, REQUEST_CODE_SIGN_UP);
    }

    //点击sign in按钮
    public void clickSignIn(View view) {
        // Both values are trimmed, so a password made only of spaces counts as empty.
        String mobile = mEtMobile.getText().toString().trim();
        String pwd = mEtPassword.getText().toString().trim();

        // Checks run in order: mobile, then password, then agreement. The first failure focuses
        // its field and shows that field's hint as a toast, and only input that passes all three
        // reaches the presenter.
        if (TextUtils.isEmpty(mobile)) {
            mEtMobile.requestFocus();
            Application.showToastShort(mEtMobile.getHint().toString());
            TDevice.showSoftKeyboard(mEtMobile);
        } else if (TextUtils.isEmpty(pwd)) {
            mEtPassword.requestFocus();
            Application.showToastShort(mEtPassword.getHint().toString());
            TDevice.showSoftKeyboard(mEtPassword);
        } else if (!isCheckedProtocl) {
            Toast.makeText(this, getString(R.string.tip_check_protocl), Toast.LENGTH_SHORT).show();
            mTvProtocl.startAnimation(shake);
        } else {
            presenter.requestSignIn(mobile, countryCode, pwd, "");
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        /*****透明状态栏代码*****/
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        /*****透明状态栏代码*****/

        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mIvClearMobile = (ImageView) findViewById(R.id.iv_clear);
        mIvLookPassword = (ImageView) findViewById(R.id.iv_look);
        mBtnSignIn = findViewById(R.id.btn_sign_in);
        mIvClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        mTvCountryCode = (TextView) findViewById(R.id.tv_country_code);
        mTvProtocl = (TextView) findViewById(R.id.tv_protocol);

        // The API object is created and registered with the app id here, before clickWechat can
        // call sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // One receiver handles both actions, and onReceive tells them apart by intent action.
        IntentFilter filter = new IntentFilter("wx_code");
        filter.addAction("wx_cancel");
        LocalBroadcastManager.getInstance(SignInActivity.this)
                .registerReceiver(mCodeReceiver, filter);

        mEtMobile.addTextChangedListener(mMobileWatcher);
        mEtPassword.addTextChangedListener(mPasswordWatcher);

        // Press-and-hold reveal. DOWN and MOVE show the password as plain text; UP and CANCEL mask
        // it again. After each event the cursor is put back at the end of the text. Returning true
        // consumes every event, so the icon receives no clicks.
        mIvLookPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                        mEtPassword.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        mEtPassword.postInvalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mEtPassword.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        mEtPassword.postInvalidate();
                        break;
                }
                CharSequence text = mEtPassword.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                return true;
            }
        });

        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action runs the same checks as the button. Passing null is
                // fine because clickSignIn never reads its view.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickSignIn(null);
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.tv_country_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.goSelectCountryCode(SignInActivity.this, REQUEST_COUNTRY_CODE);
            }
        });

        // Builds the agreement sentence with two link spans. Span ends are exclusive character
        // indexes into this string.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("我已阅读并同意" +
                "“用户协议”与“隐私政策”");
        UnderLineLinkSpan linkSpan1 = new UnderLineLinkSpan(Constants.webUrl("http://app.example/userAgreement.html"));
        // The seven leading characters fill indexes 0 to 6 and the opening quote sits at 7, so
        // [8,12) covers the four characters of the first title. After the closing quote at 12, the
        // joining character at 13 and the quote at 14, [15,19) covers the second title.
        spannableStringBuilder.setSpan(linkSpan1, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderLineLinkSpan linkSpan2 = new UnderLineLinkSpan(Constants.webUrl("https://app.example/privacyPolicy.html"));
        spannableStringBuilder.setSpan(linkSpan2, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for taps on the link spans to open their URLs.
        mTvProtocl.setMovementMethod(LinkMovementMethod.getInstance());

        mTvProtocl.setText(spannableStringBuilder);

        mTvProtocl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the agreement flag and swaps the left drawable between the checked and
                // unchecked icons to match.
                isCheckedProtocl = !isCheckedProtocl;
                mTvProtocl.setCompoundDrawablesWithIntrinsicBounds(isCheckedProtocl ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked, 0, 0, 0);
            }
        });

        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(getIntent());
    }

    /**
     * Shows the clear icon whenever the mobile field has text. The sign-in button is enabled only
     * while both trimmed fields are non-empty, and mPasswordWatcher repeats the same rule.
     */
    private TextWatcher mMobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            if (TextUtils.isEmpty(s)) {
                mIvClearMobile.setVisibility(View.INVISIBLE);
            } else {
                mIvClearMobile.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(mEtPassword.getText().toString().trim()) && !TextUtils.isEmpty(mEtMobile.getText().toString().trim())) {
                mBtnSignIn.setEnabled(true);
            } else {
                mBtnSignIn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Shows or hides both the reveal and clear icons with the password text, then applies the same
     * two-field button rule.
     */
    private TextWatcher mPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            if (TextUtils.isEmpty(s)) {
                mIvLookPassword.setVisibility(View.INVISIBLE);
                mIvClearPwd.setVisibility(View.INVISIBLE);
            } else {
                mIvLookPassword.setVisibility(View.VISIBLE);
                mIvClearPwd.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(mEtPassword.getText().toString().trim()) && !TextUtils.isEmpty(mEtMobile.getText().toString().trim())) {
                mBtnSignIn.setEnabled(true);
            } else {
                mBtnSignIn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * The last WeChat code accepted, used to skip repeated broadcasts of the same code. It is set
     * back to null on cancel.
     */
    private String wxAuthCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled child leaves this screen unchanged. For
        // example, if the picker returns key_code "1", the label reads "+1".
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SIGN_UP || requestCode == REQUEST_CODE_BIND) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == REQUEST_COUNTRY_CODE) {
                countryCode = data.getStringExtra("key_code");
                mTvCountryCode.setText("+" + countryCode);
            }
        }
    }

    @Override
    public void executeSignInSuccess(SignUpResult result) {
        // A user without a phone number is sent to bind one; otherwise the main screen opens.
        // Either way this screen finishes with RESULT_OK.
        if (TextUtils.isEmpty(result.getUser().getTel())) {
            ActivityHelper.goBindMobile(SignInActivity.this, true, -1);
        } else {
            ActivityHelper.goMain(this);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void executeOnBindAndSignIn(SignUpResult result) {
        // Forwards the openId and unionId from the result to the mobile-binding screen.
        ActivityHelper.goBindMobile(SignInActivity.this, result.getOpenId(), result.getUnionId(), -1);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Set by mCodeReceiver when a code arrives while the screen is hidden; onResume consumes it.
     */
    private boolean waitBeginBind;

    private boolean waitBeginShowError;

    public void clickWechat(View view) {
        // WeChat authorization requires the agreement, just like password sign-in.
        if (!isCheckedProtocl) {
            Toast.makeText(this, getString(R.string.tip_check_protocl), Toast.LENGTH_SHORT).show();
            mTvProtocl.startAnimation(shake);
            return;
        }

        // The wait dialog stays open until beginBind or beginShowError hides it.
        showWaitDialog("正在获取授权...", true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // mCodeReceiver ignores any wx_code broadcast whose state differs from this value.
        req.state = "wechat_sign_in";
        api.sendReq(req);
    }


    private boolean hasDestory;

    private BroadcastReceiver mCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "wx_code")) {

                String code = intent.getStringExtra("key_code");
                String state = intent.getStringExtra("key_state");
                if (!"wechat_sign_in".equals(state)) {
                    return;
                }

                if (wxAuthCode != null && wxAuthCode.equals(code)) {
                    // 相同的code重复收到广播,那么直接跳过
                    return;
                }

                wxAuthCode = code;
                // When the screen is visible the bind starts at once; otherwise it is deferred to
                // onResume.
                if (isVisible()) {
                    beginBind();
                } else {
                    waitBeginBind = true;
                }

            } else if (TextUtils.equals(intent.getAction(), "wx_cancel")) {
                // Cancellation follows the same visible-or-deferred rule as a code.
                if (isVisible()) {
                    beginShowError();
                } else {
                    waitBeginShowError = true;
                }
                // Clearing the stored code lets a later authorization through, even if it carries
                // the same code.
                wxAuthCode = null;
            }
        }
    };
}
