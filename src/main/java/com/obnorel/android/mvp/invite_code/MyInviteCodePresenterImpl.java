/*
 * Presenter for the invite-code screen, built directly on the Mosby base presenter rather than on
 * a list base. It loads the user's invite info into a content or error state and submits the code
 * of whoever invited the user behind a wait dialog. It fetches share info the same way the custom
 * product list presenter does. Each reply checks that the view is still attached before touching
 * it.
 */
package com.obnorel.android.mvp.invite_code;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.response.GetMyInviteCodeInfoResponse;

public class MyInviteCodePresenterImpl extends MvpBasePresenter<MyInviteCodeView> implements MyInviteCodePresenter {

    @Override
    public void requestInviteInfo() {
        if (!isViewAttached()) return;

        final MyInviteCodeView view = getView();

        view.createApiService().getInviteCodeInfo().enqueue(new BaseCallbackClient<GetMyInviteCodeInfoResponse>() {
            @Override
            public void onSuccess(GetMyInviteCodeInfoResponse result) {
                if (!isViewAttached()) return;

                view.executeOnLoadInfo(result.getData());

                // Content is shown only after the data has been handed over, and only on success.
                view.showContent();
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) return;

                // The error state receives both the server message and the numeric code.
                view.showError(errorMsg, code);
            }
        });
    }

    @Override
    public void setWhoInviteMe(String inviteCode) {
        if (!isViewAttached()) return;

        final MyInviteCodeView view = getView();

        // Shown before the update is sent; both callbacks hide it before doing anything else.
        view.showWaitDialog();

        view.createApiService().updateInviteCode(inviteCode).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) return;

                view.hideWaitDialog();

                // The view is told of success before the fixed confirmation toast appears.
                view.executeSetWhoInviteMeSuccess();

                Application.showToast("设置成功");
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) return;

                view.hideWaitDialog();

                // On failure only the server message is shown, and executeSetWhoInviteMeSuccess is
                // not called.
                Application.showToast(errorMsg);
            }
        });
    }

    @Override
    public void requestShareInfo() {
        if (!isViewAttached()) return;

        final MyInviteCodeView view = getView();

        // Same flow as the share request of the custom product list presenter: show the dialog,
        // send the request, hide the dialog, then deliver the data or show a toast.
        view.showWaitDialog();

        view.createApiService().getCustomProductShareInfo().enqueue(new BaseCallbackClient<GetCustomProductShareInfoResponse>() {
            @Override
            public void onSuccess(GetCustomProductShareInfoResponse result) {
                if (!isViewAttached()) return;

                view.hideWaitDialog();

                view.executeGetShareInfo(result.getData());
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) return;

                view.hideWaitDialog();

                Application.showToast(errorMsg);
            }
        });
    }
}
