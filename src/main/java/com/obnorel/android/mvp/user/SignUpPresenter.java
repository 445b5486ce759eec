/*
 * Registration presenter contract: request a verification code, then submit mobile, code, password
 * and referral.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface SignUpPresenter extends MBasePresenter<SignUpView> {
    void requestCode(String mobile, String zone);

    void requestSignUp(String mobile, String zone, String vCode, String pwd, String referral);
}
