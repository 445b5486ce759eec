/*
 * Screen callbacks for sign-in: a completed login, or WeChat data that still needs a mobile number
 * bound.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.api.result.SignUpResult;
import com.obnorel.android.base.mvp.MBaseView;

public interface SignInView extends MBaseView {
    void executeSignInSuccess(SignUpResult result);

    void executeOnBindAndSignIn(SignUpResult result);
}
