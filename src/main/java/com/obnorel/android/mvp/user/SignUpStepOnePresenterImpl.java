/*
 * Sends the first registration step's SMS code request through CodeHelper. A wait dialog shows
 * when the request starts and closes on either outcome. On success, the mobile and zone are echoed
 * back to the view along with the result.
 */
package com.obnorel.android.mvp.user;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.content.CodeHelper;

public class SignUpStepOnePresenterImpl extends MvpBasePresenter<SignUpStepOneView> implements SignUpStepOnePresenter {


    @Override
    public void requestSMSCode(final String mobile, final String zone) {
        final SignUpStepOneView view = getView();
        CodeHelper.getInstance().requestCode(mobile, zone, new CodeHelper.CodeCallback() {
            @Override
            public void onStartRequestCode() {
                view.showWaitDialog();
            }

            @Override
            public void onSendCode(GetRegCodeResult result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeGetCodeSuccess(mobile, zone, result);
            }

            @Override
            public void onRequestCodeError(String errMessage) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // CodeHelper reports only a message, so the error code passed is the fixed -100;
                // the message is also toasted.
                view.executeGetCodeError(-100, errMessage);
                Application.showToastShort(errMessage);
            }
        });
    }
}
