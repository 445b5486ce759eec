/*
 * Submits an answer to a reward. With a view attached, the presenter shows a wait dialog and sends
 * the answer's nine fields through the view's ApiService. When the reply comes, it hides the
 * dialog and then either reports success to the view or shows the server's error text as a short
 * toast.
 */
package com.obnorel.android.mvp.reward;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.model.PublishRewardAnswer;

public class AnswerRewardPresenterImpl extends MvpBasePresenter<AnswerRewardView> implements AnswerRewardPresenter {

    @Override
    public void answerReward(PublishRewardAnswer answer) {
        // With no view attached there is no dialog to show and no ApiService to take, so the call
        // is dropped before any request is made.
        if (!isViewAttached()) {
            return;
        }

        final AnswerRewardView view = getView();
        view.showWaitDialog();

        ApiService apiService = view.createApiService();
        // The method returns as soon as the call is enqueued; the outcome arrives only through the
        // callback below.
        apiService.answerReward(
                answer.getRewardId(),
                answer.getToCommentId(),
                answer.getUseragentSrc(),
                answer.getImgIds(),
                answer.getDesc(),
                answer.getCompanyName1(),
                answer.getContact1(),
                answer.getCompanyName2(),
                answer.getContact2()
        ).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                // The reply can come after the view has detached. In that case the callback stops
                // before touching the view, so the dialog is not hidden and nothing is reported.
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeSaveSuccess();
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
