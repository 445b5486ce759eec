/*
 * Checks an SMS code for a mobile number with ApiService.verifySmsCode, keeping a wait dialog up
 * while the request runs.
 */
package com.obnorel.android.mvp.user;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;

public class SignUpStepTwoPresenterImpl extends MvpBasePresenter<SignUpStepTwoView> implements SignUpStepTwoPresenter {

    @Override
    public void requestVerifyCode(String mobile, String code) {
        // With no view attached, nothing is sent and no dialog is shown.
        if (!isViewAttached()) {
            return;
        }
        final SignUpStepTwoView view = getView();
        ApiService apiService = view.createApiService();

        view.showWaitDialog();

        apiService.verifySmsCode(mobile, code).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // Only the fact of success is passed on; the response itself is not read.
                view.executeOnSuccess();

            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                // On error the view gets no callback, only a toast with the server message.
                view.hideWaitDialog();
                Application.showToastShort(message);
            }
        });
    }
}
