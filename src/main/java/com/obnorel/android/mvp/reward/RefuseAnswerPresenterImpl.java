/*
 * Rejects an answer on a reward. With a view attached, it shows a wait dialog and sends the reward
 * id, answer id and reason. On reply it hides the dialog and then either confirms through
 * executeOnRejectSuccess or toasts the error text.
 */
package com.obnorel.android.mvp.reward;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;

/**
 * 拒绝应答
 */

public class RefuseAnswerPresenterImpl extends MvpBasePresenter<RefuseAnswerView>
        implements RefuseAnswerPresenter {
    @Override
    public void requestRejectAnswer(int rewardId, int id, String reason) {
        if (!isViewAttached()) {
            return;
        }
        final RefuseAnswerView view = getView();
        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        // The three arguments go to rejectRewardAnswer in the order received. Each reply first
        // checks for an attached view, so a detached view is never touched.
        apiService.rejectRewardAnswer(rewardId, id, reason).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnRejectSuccess();
            }

            @Override
            public void onError(int code, String error) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(error);
            }
        });
    }
}
