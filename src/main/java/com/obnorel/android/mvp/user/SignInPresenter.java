package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

/**
 * Sign in by password or by third-party openId and token, and bind using a temporary token.
 */
public interface SignInPresenter extends MBasePresenter<SignInView> {

    void requestSignIn(String mobile, String password, String openId, String accessToken);

    void requestThirdBind(String tempToken);
}
