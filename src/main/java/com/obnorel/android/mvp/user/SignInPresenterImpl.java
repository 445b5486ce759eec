/*
 * Drives the sign-in screen for two routes: mobile, zone, password and verify code, or a WeChat
 * authorization code. Each request shows a wait dialog and enqueues an ApiService call that
 * carries the device id and sign from HttpUtils. The outcome comes back through a
 * BaseCallbackClient. On success, the token and user go into Application and Application.signIn()
 * runs before the view is told, so the session already exists when the screen reacts. Callbacks
 * use the view captured when the request began, and they do nothing once isViewAttached() is
 * false.
 */
package com.obnorel.android.mvp.user;

import android.os.Build;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.SignUpResultClientResponse;
import com.obnorel.android.api.result.SignUpResult;
import com.obnorel.android.utils.HttpUtils;
import com.midatia.common.kit.utils.TLog;

public class SignInPresenterImpl extends MvpBasePresenter<SignInView> implements SignInPresenter {
    /**
     * Log tag for TLog entries from this presenter.
     */
    private static final String TAG = "SignIn";

    @Override
    public void requestSignIn(String mobile, String zone, String password, String verifyCode) {
        // Taken before the call and dereferenced at once, so a view must be attached when this is
        // called.
        SignInView view = getView();

        view.showWaitDialog(R.string.logging);
        ApiService service = view.createApiService(ApiService.class);
        service.signIn(mobile, password,
                verifyCode, zone, HttpUtils.getDeviceId(), HttpUtils.getDeviceSign()).enqueue(new BaseCallbackClient<SignUpResultClientResponse>() {
            @Override
            public void onSuccess(SignUpResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                Application.setAccessToken(result.getData().getToken());
                Application.setCurrentUser(result.getData().getUser());
                Application.signIn();
                TLog.log(TAG, "sign in server success.");
                // Both branches notify the view and then close the dialog; on Android 9 (P) and
                // later, a fixed toast message is shown first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

                    view.executeSignInSuccess(result.getData());
                    view.hideWaitDialog();
                } else {
                    Application.showToast("登录成功");
                    view.executeSignInSuccess(result.getData());
                    view.hideWaitDialog();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                // The server's error text goes straight to a short toast; the view gets no failure
                // callback, and only the dialog closes.
                Application.showToastShort(message);
                view.hideWaitDialog();
            }
        });
    }

    @Override
    public void requestThirdBind(String weixinCode) {
        SignInView signInView = getView();
        ApiService apiService = signInView.createApiService(ApiService.class);
        signInView.showWaitDialog(R.string.logging);
        apiService.wechatLoginV2(weixinCode, HttpUtils.getDeviceId(), HttpUtils.getDeviceSign()).enqueue(new BaseCallbackClient<SignUpResultClientResponse>() {
            @Override
            public void onSuccess(SignUpResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                SignUpResult response = result.getData();
                // Same session setup as password sign-in: token, then user, then
                // Application.signIn().
                Application.setAccessToken(response.getToken());
                Application.setCurrentUser(response.getUser());
                Application.signIn();
                TLog.log(TAG, "sign in server success.");

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

                    signInView.executeSignInSuccess(result.getData());
                    signInView.hideWaitDialog();
                } else {
                    Application.showToast("登录成功");
                    signInView.executeSignInSuccess(result.getData());
                    signInView.hideWaitDialog();
                }
            }

            // Reached when the server wants a mobile number bound to this WeChat account. No token
            // or user is stored here: the dialog closes and the returned data goes to
            // executeOnBindAndSignIn so the view can go on from there.
            @Override
            public void onNeedBindMobileWhenAuthWechat(SignUpResultClientResponse clientData) {
                super.onNeedBindMobileWhenAuthWechat(clientData);
                signInView.hideWaitDialog();
                signInView.executeOnBindAndSignIn(clientData.getData());
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                signInView.hideWaitDialog();
                Application.showToastShort(message);
            }
        });

    }
}
