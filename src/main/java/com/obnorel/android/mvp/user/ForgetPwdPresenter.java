package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

/**
 * Contract for sending a reset code and submitting the new password.
 */
public interface ForgetPwdPresenter extends MBasePresenter<ForgetPwdView> {

    void requestCode(String mobile, String event, boolean isChanged);

    void requestResetPwd(String mobile, String password, String code, String rePassword, boolean isChanged);
}
