/*
 * Password-reset presenter with the same code flow as the bind-mobile screen: requestCode passes
 * the number and zone to the CodeHelper singleton and forwards its callbacks to the view.
 * requestResetPwd shows a wait dialog and calls the change-password endpoint. It then reports
 * success, or the server message, through the view before hiding the dialog.
 */
package com.obnorel.android.mvp.user;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.content.CodeHelper;

public class ForgetPwdPresenterImpl extends MvpBasePresenter<ForgetPwdView> implements ForgetPwdPresenter {

    @Override
    public void requestCode(String tel, String zone, boolean isChanged) {
        // Captured once at request time, so CodeHelper's callbacks, which may arrive later, reach
        // this view.
        final ForgetPwdView view = getView();
        CodeHelper.getInstance().requestCode(
                tel,
                zone,
                new CodeHelper.CodeCallback() {
                    @Override
                    public void onStartRequestCode() {
                        view.startRequestingCode();
                    }

                    @Override
                    public void onSendCode(GetRegCodeResult result) {
                        // A result that arrives after the view has detached is dropped.
                        if (!isViewAttached()) {
                            return;
                        }

                        view.executeRequestSuccess(result);
                    }

                    @Override
                    public void onRequestCodeError(String errorMessage) {
                        if (!isViewAttached()) {
                            return;
                        }

                        view.executeRequestCodeFailure(errorMessage);
                    }
                }
        );
    }

    @Override
    public void requestResetPwd(String mobile, String zone, String code, String password, boolean isChanged) {
        // Precondition: a view must be attached, since it is used at once to show the dialog and
        // to create the service.
        final ForgetPwdView view = getView();
        view.showWaitDialog();

        ApiService service = view.createApiService(ApiService.class);

        // The argument order differs from this method's parameters: code comes before password,
        // then zone.
        service.changePwd(mobile, code, password, zone).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                // In both callbacks the result goes to the view before the dialog hides.
                view.executeResetSuccess();
                view.hideWaitDialog();
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                // Failure reaches the view as the server message only; the numeric code is not
                // passed on.
                view.executeResetFailure(errorMessage);
                view.hideWaitDialog();
            }
        });
    }

}
