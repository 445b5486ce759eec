package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

/**
 * Contract for sending a verification code and binding a mobile number to the account.
 */
public interface BindMobilePresenter extends MBasePresenter<BindMobileView> {

    void requestCode(String mobile, String type);

    void requestBindMobile(String mobile, String code, String password, String inviteCode, String extraJsonString);
}
