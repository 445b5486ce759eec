/*
 * Drives the bind-mobile screen in two steps. requestCode hands the number and zone to the shared
 * CodeHelper singleton and relays its start, sent and error callbacks to the view.
 * requestBindMobile then calls one of two bind endpoints and, on success, writes the bound number
 * into the current user held by Application. Each call reads the view once and the callbacks
 * capture it. The code callbacks drop results when no view is attached, while the bind callbacks
 * need a non-null view that reports itself available.
 */
package com.obnorel.android.mvp.user;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.SignUpResultClientResponse;
import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.api.result.SignUpResult;
import com.obnorel.android.content.CodeHelper;
import com.obnorel.android.model.User;

public class BindMobilePresenterImpl extends MvpBasePresenter<BindMobileView> implements BindMobilePresenter {

    @Override
    public void requestCode(String tel, String zone) {
        // The view is captured at request time, so every CodeHelper callback below uses this same
        // instance.
        final BindMobileView view = getView();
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
    public void requestBindMobile(final String tel, final String code, final String zone, final String openId, final String unionId) {
        final BindMobileView view = getView();
        // The service is created before the wait dialog shows, and both bind branches share it.
        final ApiService service = view.createApiService(ApiService.class);

        view.showWaitDialog();

        // Only when both the openId and the unionId are null or empty does the plain bind
        // endpoint run; if either is present, the V2 endpoint runs instead.
        if (TextUtils.isEmpty(openId) && TextUtils.isEmpty(unionId)) {
            // The plain bind returns no data, so the only local change afterwards is the user's
            // phone number.
            service.bindMobile(tel, code, zone).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                @Override
                public void onSuccess(EmptyResultClientResponse response) {
                    if (view != null && view.isAvailable()) {
                        // Read, modify, store back: the user from Application gets the new tel and
                        // is set again, so the shared current user carries the bound number.
                        User user = Application.getCurrentUser();
                        user.setTel(tel);
                        Application.setCurrentUser(user);

                        // Here the success callback runs before the dialog hides; the V2 branch
                        // below does the reverse.
                        view.executeOnBindSuccess();
                        view.hideWaitDialog();
                    }
                }

                @Override
                public void onError(int code, String errorMessage) {
                    if (view != null && view.isAvailable()) {
                        view.hideWaitDialog();
                        // Errors only hide the dialog and show the server message as a short
                        // toast; the view gets no failure callback.
                        Application.showToastShort(errorMessage);
                    }
                }
            });
        } else {
            // The V2 endpoint answers with sign-up data, so on success it also signs the user in.
            service.bindMobileV2(tel, code, zone, openId, unionId).enqueue(new BaseCallbackClient<SignUpResultClientResponse>() {
                @Override
                public void onSuccess(SignUpResultClientResponse response) {
                    if (view != null && view.isAvailable()) {
                        SignUpResult signUpResult = response.getData();

                        // Order matters: the token and the user from the response are stored and
                        // signIn runs before the tel is applied, so the number is set on the user
                        // just stored.
                        Application.setAccessToken(signUpResult.getToken());
                        Application.setCurrentUser(signUpResult.getUser());
                        Application.signIn();

                        // The stored user is read back and given the submitted tel, so it carries
                        // the number just bound whatever tel the response held.
                        User user = Application.getCurrentUser();
                        user.setTel(tel);
                        Application.setCurrentUser(user);

                        view.hideWaitDialog();
                        view.executeOnBindSuccess();
                    }
                }

                @Override
                public void onError(int code, String errorMessage) {
                    if (view != null && view.isAvailable()) {
                        view.hideWaitDialog();
                        Application.showToastShort(errorMessage);
                    }
                }
            });
        }

    }

}
