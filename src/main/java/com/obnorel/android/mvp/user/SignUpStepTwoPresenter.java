/*
 * Presenter contract for the second registration step: check a received SMS code.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface SignUpStepTwoPresenter extends MBasePresenter<SignUpStepTwoView> {

    void requestVerifyCode(String mobile, String code);
}
