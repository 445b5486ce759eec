/*
 * Fetches the new-answer count and the current user's info as enqueued asynchronous calls through
 * the view's API service. Both requests check for an attached view before starting, and check
 * again inside each callback, because the view may detach while the call is in flight. The answer
 * count and its ask id go back to the view. The user info is stored application-wide and never
 * reaches the view.
 */
package com.obnorel.android.mvp.main;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetNewAnswerCountResultResponse;
import com.obnorel.android.api.response.GetUserInfoResultClientResponse;

public class MainPresenterImpl extends MvpBasePresenter<MainView> implements MainPresenter {

    @Override public void requestNewAnswerCount() {
        if (!isViewAttached()) {
            return;
        }

        // Captured once so the callbacks reuse this reference, each after re-checking attachment.
        final MainView view = getView();

        view.createApiService().getNewAnswerCount().enqueue(new BaseCallbackClient<GetNewAnswerCountResultResponse>() {
            @Override public void onSuccess(GetNewAnswerCountResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.executeOnLoadNewAnswer(response.getData().getNew_answered_ask_count(), response.getData().getAsk_id());
            }

            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                // A failed count load is only reported as a short toast; the view gets no
                // callback.
                Application.showToastShort(errorMessage);
            }
        });
    }

    @Override public void requestUserInfo() {
        if (!isViewAttached()) {
            return;
        }

        final MainView view = getView();

        view.createApiService().getUserInfo().enqueue(new BaseCallbackClient<GetUserInfoResultClientResponse>() {
            @Override public void onSuccess(GetUserInfoResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                // A null response or null data leaves the current user as it was.
                if (response != null) {
                    if (response.getData() != null) {
                        Application.setCurrentUser(response.getData());
                    }
                }
            }

            // Failures are dropped silently, with no toast, and the current user is left
            // unchanged.
            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }
}
