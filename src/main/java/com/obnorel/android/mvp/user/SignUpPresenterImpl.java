/*
 * Handles the registration screen: it asks the shared CodeHelper for a verification code and
 * submits the sign-up form to ApiService. Both methods check required fields first; on an empty
 * field they toast a hint and move focus there instead of making a request. A successful sign-up
 * stores the token and user in Application and calls Application.signIn() before telling the view,
 * the same order as sign-in. Callbacks act on the view captured at call time and skip all work
 * once it has detached.
 */
package com.obnorel.android.mvp.user;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.SignUpResultClientResponse;
import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.content.CodeHelper;
import com.obnorel.android.utils.HttpUtils;
import com.midatia.common.kit.utils.TLog;

public class SignUpPresenterImpl extends MvpBasePresenter<SignUpView> implements SignUpPresenter {
    private static final String TAG = "SignUp";

    @Override
    public void requestCode(String mobile, String zone) {
        final SignUpView view = getView();

        // Zone is not checked; an empty mobile stops the request before CodeHelper is reached.
        if (TextUtils.isEmpty(mobile)) {
            Application.showToastShort(R.string.hint_input_account);
            view.mobileFocus();
            return;
        }
        // CodeHelper is a shared instance whose callback reports the start, the sent code or an
        // error.
        final CodeHelper codeHelper = CodeHelper.getInstance();
        codeHelper.requestCode(mobile, zone, new CodeHelper.CodeCallback() {
            @Override
            public void onStartRequestCode() {
                view.startRequestingCode();
            }

            @Override
            public void onSendCode(GetRegCodeResult result) {
                if (!isViewAttached()) {
                    return;
                }
                view.executeRequestSuccess(result);
            }

            @Override
            public void onRequestCodeError(String errMessage) {
                if (!isViewAttached()) {
                    return;
                }
                view.executeRequestCodeFailure(errMessage);
            }
        });
    }

    @Override
    public void requestSignUp(String mobile, String zone, String verifyCode, String password, String referral) {
        SignUpView view = getView();

        // Fields are checked in the order mobile, code, password, and only the first empty one is
        // reported. For example, with mobile filled and both code and password empty, only the
        // code hint and codeFocus() happen. Referral and zone are passed through unchecked.
        if (TextUtils.isEmpty(mobile)) {
            Application.showToastShort(R.string.hint_input_account);
            view.mobileFocus();
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            Application.showToastShort(R.string.hint_input_security_code);
            view.codeFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Application.showToastShort(R.string.hint_input_password);
            view.passwordFocus();
            return;
        }
        // The dialog opens only after validation passes, so a rejected form never shows it.
        view.showWaitDialog();

        ApiService service = view.createApiService(ApiService.class);
        service.signUp(mobile, password,
                verifyCode, zone, HttpUtils.getDeviceId(), referral, HttpUtils.getDeviceSign()).enqueue(new BaseCallbackClient<SignUpResultClientResponse>() {
            @Override
            public void onSuccess(SignUpResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                Application.setAccessToken(result.getData().getToken());
                Application.setCurrentUser(result.getData().getUser());
                Application.signIn();
                TLog.log("sign in server success.");

                view.executeSignUpSuccess(result.getData());
                view.hideWaitDialog();
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                // The message is both toasted and passed to executeSignUpFailure before the dialog
                // closes.
                Application.showToastShort(message);
                view.executeSignUpFailure(message);
                view.hideWaitDialog();
            }
        });
    }
}
