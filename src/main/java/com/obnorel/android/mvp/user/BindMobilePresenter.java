/*
 * Contract for the bind-mobile screen: request a verification code for a number, then bind that
 * number with the code, optionally together with third-party ids.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface BindMobilePresenter extends MBasePresenter<BindMobileView> {

    void requestCode(String mobile, String zone);

    void requestBindMobile(String mobile, String code, String zone, String openId, String unionId);
}
