package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

/**
 * Sign in by mobile, zone and password (or verification code), or by a WeChat auth code.
 */
public interface SignInPresenter extends MBasePresenter<SignInView> {

    void requestSignIn(String mobile, String zone, String password, String verifyCode);

    void requestThirdBind(String weixinCode);
}
