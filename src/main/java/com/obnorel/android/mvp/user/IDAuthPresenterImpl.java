/*
 * Identity-verification presenter. requestIDAuthInfo loads the current info using the view's
 * loading, content and error states. requestSubmit uploads the form behind a wait dialog, pairing
 * it with the signed-in user's nickname from Application. Both return at once when no view is
 * attached and drop callbacks that arrive after it detaches.
 */
package com.obnorel.android.mvp.user;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetIDAuthInfoResponse;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.User;

public class IDAuthPresenterImpl extends MvpBasePresenter<IDAuthView> implements IDAuthPresenter {

    @Override
    public void requestIDAuthInfo(boolean silent) {
        if (!isViewAttached()) {
            return;
        }

        final IDAuthView view = getView();
        ApiService service = view.createApiService();

        // The loading state gives way to content on success, or to the error state with message
        // and code on failure.
        view.showLoading();
        service.getUserIdentityInfo().enqueue(new BaseCallbackClient<GetIDAuthInfoResponse>() {
            @Override
            public void onSuccess(GetIDAuthInfoResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                // The info is delivered before showContent, so the view is filled by the time the
                // content state is shown.
                view.executeOnLoadInfo(response.getData());
                view.showContent();
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.showError(errorMessage, code);
            }
        });

    }

    @Override
    public void requestSubmit(
            String name,
            String idNumber,
            String idCardFront,
            String idCardBack,
            String workCard,
            long workCardImageId,
            IDAuthInfo authInfo
    ) {
        if (!isViewAttached()) {
            return;
        }

        final IDAuthView view = getView();
        ApiService service = view.createApiService();

        // Precondition: a current user must exist, because its nickname is read before the request
        // is built.
        User user = Application.getCurrentUser();
        final String nickname = user.getNickname();

        view.showWaitDialog();

        // A positive workCardImageId is sent as is; otherwise the id of the license image in
        // authInfo is used, so authInfo and its license image must then be non-null. For example,
        // 0 with a stored license id of 42 sends 42.
        service.uploadIDAuthInfo(
                nickname,
                name,
                idNumber,
                idCardFront,
                idCardBack,
                workCardImageId > 0 ? workCardImageId : authInfo.getLicense_img().getId()
        ).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                view.executeOnSubmitSuccess();
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // Errors become a short toast, and the view gets no failure callback.
                Application.showToastShort(errorMessage);
            }
        });
    }
}
