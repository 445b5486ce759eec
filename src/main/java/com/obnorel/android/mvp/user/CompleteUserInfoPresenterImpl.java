/*
 * Presenter behind the profile-completion screen, where each public method makes one request
 * through the view's API service. Every method returns at once when no view is attached, captures
 * the view and enqueues a call. Each callback again returns early if the view has detached since.
 * Nickname generation, the profile update and log-off show a wait dialog and hide it in both
 * callbacks; the three info loads show none and ignore errors. Only a successful profile update
 * changes shared state, by writing the avatar and nickname into Application's current user.
 */
package com.obnorel.android.mvp.user;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GenerateNicknameResultResponse;
import com.obnorel.android.api.response.GetIDAuthInfoResponse;
import com.obnorel.android.api.response.MeCenterInfoResultResponse;
import com.obnorel.android.api.result.MeCenterInfoResult;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.User;

public class CompleteUserInfoPresenterImpl extends MvpBasePresenter<CompleteUserInfoView> implements CompleteUserInfoPresenter {

    @Override
    public void requestGenerate() {
        // Guard at entry, because Mosby's getView returns null when no view is attached and the
        // service is created from the view.
        if (!isViewAttached()) {
            return;
        }
        final CompleteUserInfoView view = getView();
        ApiService service = view.createApiService();
        view.showWaitDialog();
        service.generateNickname().enqueue(new BaseCallbackClient<GenerateNicknameResultResponse>() {
            @Override
            public void onSuccess(GenerateNicknameResultResponse response) {
                // This second check covers a view that detached while the request was in flight;
                // nothing on the view is then touched.
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // The generated nickname is only handed to the view; nothing is stored here.
                view.executeOnGenerateNickname(response.getData().getNickname());
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // Failure shows up as a short toast of the server message rather than as a view
                // callback.
                Application.showToastShort(errorMessage);
            }
        });
    }

    @Override
    public void requestUpdateUserInfo(final String avatarUrl, long avatarId, final String nickname) {
        if (!isViewAttached()) {
            return;
        }

        final CompleteUserInfoView view = getView();
        ApiService service = view.createApiService();

        // A positive avatarId selects the overload that sends it with the nickname; zero or a
        // negative value sends the nickname alone. For example, avatarId 0 with nickname "Ann"
        // updates only the nickname on the server.
        view.showWaitDialog();

        (avatarId > 0 ? service.updateUserInfo(avatarId, nickname) : service.updateUserInfo(nickname))
                .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();

                // avatarUrl is written whatever avatarId was, so with avatarId 0 the local avatar
                // still becomes the URL passed in.
                User user = Application.getCurrentUser();
                user.setAvatar(avatarUrl);
                user.setNickname(nickname);
                Application.setCurrentUser(user);

                // The view receives the nickname as it was submitted, not a value read back from
                // the server.
                view.executeOnUpdateSuccess(nickname);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(errorMessage);
            }
        });
    }

    @Override
    public void requestIDAuthInfo() {
        if (!isViewAttached()) {
            return;
        }

        final CompleteUserInfoView view = getView();
        ApiService service = view.createApiService();
        // No wait dialog: this load runs quietly and its data goes straight to executeOnLoadInfo.
        service.getUserIdentityInfo().enqueue(new BaseCallbackClient<GetIDAuthInfoResponse>() {
            @Override
            public void onSuccess(GetIDAuthInfoResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                IDAuthInfo result = response.getData();
                view.executeOnLoadInfo(result);
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Apart from the attachment check this does nothing, so the view is never told of
                // the failure.
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }

    @Override
    public void requestDesignAuthInfo() {
        if (!isViewAttached()) {
            return;
        }

        final CompleteUserInfoView view = getView();
        ApiService service = view.createApiService();
        // Same flow as requestIDAuthInfo against the designer endpoint, with the same response
        // type; the data goes to executeOnLoadDesignInfo.
        service.getUserDesignerInfo().enqueue(new BaseCallbackClient<GetIDAuthInfoResponse>() {
            @Override
            public void onSuccess(GetIDAuthInfoResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                IDAuthInfo result = response.getData();
                view.executeOnLoadDesignInfo(result);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }

    @Override
    public void requestUserCenter() {
        if (!isViewAttached()) {
            return;
        }

        final CompleteUserInfoView view = getView();
        ApiService service = view.createApiService();
        // Same endpoint that MainMePresenterImpl.requestCenterInfo uses; here the result goes to
        // executeOnLoadUserCenterInfo.
        service.getCenterInfo().enqueue(new BaseCallbackClient<MeCenterInfoResultResponse>() {
            @Override
            public void onSuccess(MeCenterInfoResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                MeCenterInfoResult result = response.getData();
                view.executeOnLoadUserCenterInfo(result);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });

    }

    @Override
    public void logOff() {
        if (!isViewAttached()) {
            return;
        }

        final CompleteUserInfoView view = getView();

        view.showWaitDialog();

        // Nothing in Application changes here on success; only the view is notified.
        view.createApiService().logOff().enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                view.executeOnLogOffSuccess();
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // Unlike the other methods in this class, a failure passes both the code and the
                // message to the view instead of toasting.
                view.executeOnLogOffError(code, errorMessage);
            }
        });
    }
}
