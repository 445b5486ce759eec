/*
 * Consult list presenter: list loading is inherited from BaseListClientPresenterImpl, and
 * requestNewAnswer adds one call for the number of newly answered consults, which the attached
 * ConsultListView receives together with an ask id.
 */
package com.obnorel.android.mvp.consult;

import com.obnorel.android.Application;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetNewAnswerCountResultResponse;
import com.obnorel.android.api.result.GetConsultListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;

public class ConsultListPresenterImpl extends BaseListClientPresenterImpl<GetConsultListResult, GetBaseListResultClientResponse<GetConsultListResult>, ConsultListView> implements ConsultListPresenter {

    /**
     * Asks the server for the new answer count; does nothing without an attached view, and shows
     * the server message as a toast on error.
     */
    @Override
    public void requestNewAnswer() {
        if (!isViewAttached()) {
            return;
        }
        final ConsultListView view = getView();
        view.createApiService().getNewAnswerCount().enqueue(new BaseCallbackClient<GetNewAnswerCountResultResponse>() {
            @Override
            public void onSuccess(GetNewAnswerCountResultResponse response) {
                // Rechecked because the view may detach before the reply arrives.
                if (!isViewAttached()) {
                    return;
                }
                view.executeOnLoadNewAnswer(response.getData().getNew_answered_ask_count(), response.getData().getAsk_id());
            }

            @Override
            public void onError(int code, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                Application.showToastShort(msg);
            }
        });
    }
}
