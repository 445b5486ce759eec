/*
 * Collects a verification code, a password and an invite code, then registers the mobile number
 * and zone that goSignUp put in the launching intent. init reads those extras and wires the
 * watchers; the watchers toggle the clear and reveal icons and call checkButtonState. The button
 * needs only the code and the password; goNext sends all values to the presenter. On success the
 * complete-user-info screen opens, and this one finishes with RESULT_OK.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.api.result.SignUpResult;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.mvp.user.SignUpPresenter;
import com.obnorel.android.mvp.user.SignUpPresenterImpl;
import com.obnorel.android.mvp.user.SignUpView;
import com.midatia.common.kit.utils.TDevice;

/**
 * The presenter reports back through the SignUpView callbacks; executeSignUpSuccess is the one
 * that ends the screen.
 */
public class SignUpActivity extends MBaseActivity<SignUpView, SignUpPresenter> implements SignUpView {
    /**
     * Extra keys shared by goSignUp and init. KEY_CODE is read into mCode, and KEY_ZONE replaces
     * countryCode.
     */
    private static final String KEY_CODE = "KEY_CODE";

    private static final String KEY_ZONE = "key_zone";
    private static final String TAG = "SignUp";
    View mBtnSignUp;

    EditText mEtCode;

    EditText mEtPassword;

    EditText mEtInviteCode;

    View mIvClearCode;

    View mIvClearInviteCode;

    ImageView mIvLookPassword;

    ImageView mIvClearPwd;
    /**
     * Starts as 86 but is overwritten in init by the KEY_ZONE extra.
     */
    private String countryCode = "86";

    public static final String KEY_MOBILE = "key_mobile";
    public static final String KEY_IMAGE_CODE = "key_image_code";

    private String mMobile;
    private String mCode;

    /**
     * Launches this screen for a result. The caller gets requestCode back in its onActivityResult
     * when this screen sets RESULT_OK.
     */
    public static void goSignUp(Activity myActivity, String mobile, String zone, String code, int requestCode) {
        Intent intent = new Intent(myActivity, SignUpActivity.class);
        intent.putExtra(KEY_MOBILE, mobile);
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_ZONE, zone);
        myActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the empty password's icons also give up their layout
     * space.
     */
    private TextWatcher mPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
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
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Only re-evaluates the button state.
     */
    private TextWatcher mMobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            checkButtonState();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private TextWatcher mCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // The clear icon is shown only while the code field has text.
            mIvClearCode.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            checkButtonState();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private TextWatcher mInviteCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // The invite clear icon follows the invite field, but the invite code itself never
            // enables or disables the button.
            mIvClearInviteCode.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            checkButtonState();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * For example, code "1234" with password "  " trims to an empty password, so the button is
     * disabled. Code "1234" with password "abc" enables it, whatever the invite field holds.
     */
    private void checkButtonState() {
        String code = mEtCode.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
            mBtnSignUp.setEnabled(true);
        } else {
            mBtnSignUp.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_sign_up_step_three;
    }

    @Override
    public SignUpPresenter createPresenter() {
        return new SignUpPresenterImpl();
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
        mBtnSignUp = findViewById(R.id.btn_sign_up);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtInviteCode = (EditText) findViewById(R.id.et_invite_code);
        mIvClearCode = findViewById(R.id.iv_clear_code);
        mIvClearInviteCode = findViewById(R.id.iv_clear_invite_code);
        mIvLookPassword = (ImageView) findViewById(R.id.iv_look);
        mIvClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);

        // The mobile number and zone come only from the launching intent; this screen has no field
        // for either.
        Intent intent = getIntent();
        mMobile = intent.getStringExtra(KEY_MOBILE);
        mCode = intent.getStringExtra(KEY_CODE);

        countryCode = intent.getStringExtra(KEY_ZONE);

        mEtPassword.addTextChangedListener(mPasswordWatcher);
        mEtCode.addTextChangedListener(mCodeWatcher);
        mEtInviteCode.addTextChangedListener(mInviteCodeWatcher);
        mEtPassword.addTextChangedListener(mPasswordWatcher);

        // Same press-and-hold reveal as sign-in: plain text while pressed, masked on UP or CANCEL,
        // cursor kept at the end, and every event consumed.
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
                // The Done action calls goNext directly, so it skips the button's enabled check.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    goNext(null);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void startRequestingCode() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watchers attached in init.
        mEtPassword.removeTextChangedListener(mPasswordWatcher);
        mEtCode.removeTextChangedListener(mCodeWatcher);
        mEtInviteCode.removeTextChangedListener(mInviteCodeWatcher);
    }

    /**
     * Sends trimmed values with no further local checks, so an empty invite code goes out as an
     * empty string.
     */
    public void goNext(View view) {
        String code = mEtCode.getText().toString().trim();
        String inviteCode = mEtInviteCode.getText().toString().trim();
        String pwd = mEtPassword.getText().toString().trim();

        presenter.requestSignUp(mMobile, countryCode, code, pwd, inviteCode);
    }

    @Override
    public void mobileFocus() {

    }

    @Override
    public void codeFocus() {

    }

    @Override
    public void passwordFocus() {
        mEtPassword.requestFocus();
    }

    @Override
    public void executeRequestCodeFailure(String msg) {

    }

    @Override
    public void executeRequestSuccess(GetRegCodeResult result) {

    }

    @Override
    public void executeSignUpSuccess(SignUpResult result) {
        // Opens the next screen before finishing, then tells the caller that registration
        // succeeded.
        ActivityHelper.goCompleteUserInfo(SignUpActivity.this, false);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void executeSignUpFailure(String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //点击clear verify code 按钮
    public void clickClearCode(View view) {
        // Clearing the code triggers mCodeWatcher, which hides the clear icon and disables the
        // button. Focus and the keyboard then return to the field.
        mEtCode.getText().clear();
        mEtCode.requestFocus();
        TDevice.showSoftKeyboard(mEtCode);
    }

    //点击clear password 按钮
    public void clickClearPwd(View view) {
        // Clearing the password likewise runs its watcher, which hides both icons and disables the
        // button.
        mEtPassword.getText().clear();
        mEtPassword.requestFocus();
        TDevice.showSoftKeyboard(mEtPassword);
    }
}
