/*
 * Presenter contract for the first registration step: ask for an SMS code.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface SignUpStepOnePresenter extends MBasePresenter<SignUpStepOneView> {

    void requestSMSCode(String mobile,String zone);
}
