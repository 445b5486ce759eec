/*
 * Contract for password reset: request a verification code, then reset the password with the
 * number, zone and that code.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface ForgetPwdPresenter extends MBasePresenter<ForgetPwdView> {

    void requestCode(String mobile, String zone, boolean isChanged);

    void requestResetPwd(String mobile, String zone, String code, String password, boolean isChanged);
}
