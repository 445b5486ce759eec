package com.obnorel.android.mvp.consult;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;

public class PublishConsultPresenterImpl extends MvpBasePresenter<PublishConsultView> implements PublishConsultPresenter {
    @Override
    public void publishConsult(String content, float maxSubsidy, int level, int categoryId, String tags, int diagnosis_type, boolean flag_pay, int limit_status, String img_urls_list) {
        if (!isViewAttached()) {
            return;
        }
        final PublishConsultView view = getView();
        // The wait dialog is hidden on both outcomes, unless the view has detached first.
        view.showWaitDialog();
        view.createApiService().publishConsult(content, maxSubsidy, level, categoryId, tags, diagnosis_type, flag_pay, limit_status, img_urls_list).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
                // The view may have detached while the request was pending; then nothing is
                // updated, not even the dialog.
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnPublishSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // The server message is shown as is; the view is not told of the failure.
                Application.showToastShort(msg);
            }
        });


    }
}
