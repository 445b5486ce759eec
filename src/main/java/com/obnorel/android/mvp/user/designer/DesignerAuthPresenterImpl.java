/*
 * Loads, submits and cancels the current user's designer certification through ApiService. Loading
 * drives the view's loading, content and error states. Submit and cancel use a wait dialog and end
 * with either a success callback or a toast of the server message. Each method returns at once
 * when no view is attached, and each callback checks attachment again before touching the view.
 * Submit and cancel both read the signed-in user's nickname from Application.
 */
package com.obnorel.android.mvp.user.designer;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetIDAuthInfoResponse;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.User;

public class DesignerAuthPresenterImpl extends MvpBasePresenter<DesignerAuthView> implements DesignerAuthPresenter {

    @Override
    public void requestDesignerAuthInfo(boolean refresh) {
        if (!isViewAttached()) {
            return;
        }
        final DesignerAuthView view = getView();
        ApiService apiService = view.createApiService();

        // Uses the loading state, not a dialog: it ends in showContent() after the data is handed
        // over, or in showError with the server message and code.
        view.showLoading();
        apiService.getUserDesignerInfo().enqueue(new BaseCallbackClient<GetIDAuthInfoResponse>() {
            @Override
            public void onSuccess(GetIDAuthInfoResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.executeOnLoadInfo(result.getData());
                view.showContent();

            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                view.showError(message, code);
            }
        });
    }

    @Override
    public void requestSubmit(String name, String mobile, String job, String company, IDAuthInfo info) {
        if (!isViewAttached()) {
            return;
        }
        DesignerAuthView view = getView();

        ApiService service = view.createApiService();
        // Requires a signed-in user; its nickname is sent along with the form fields.
        User currentUser = Application.getCurrentUser();

        view.showWaitDialog();
        // The typed name, mobile, job and company are sent as given, with no empty checks.
        service.uploadDesignerAuthInfo(currentUser.getNickname(), name, mobile, job, company).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnSubmitSuccess();
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(message);
            }
        });
    }

    @Override
    public void cancelAuth(IDAuthInfo info) {
        if (!isViewAttached()) {
            return;
        }
        DesignerAuthView view = getView();

        ApiService service = view.createApiService();
        User currentUser = Application.getCurrentUser();

        view.showWaitDialog();
        // Sends the same fields as a submit, taken from the loaded record, with the fixed value -2
        // as the last argument.
        service.cancelDesignerAuthInfo(currentUser.getNickname(), info.getRealname(), info.getTel(), info.getPosition(), info.getCompany(), -2).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnCancelSuccess();
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // On failure, nothing changes in the view except that the dialog closes.
                Application.showToastShort(message);
            }
        });
    }
}
