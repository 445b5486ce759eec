/*
 * Loads the center info for the main me page through the view's API service and passes the result
 * to the view. No dialog or loading state is shown, and an error is dropped without any view call.
 */
package com.obnorel.android.mvp.user;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.MeCenterInfoResultResponse;
import com.obnorel.android.api.result.MeCenterInfoResult;

public class MainMePresenterImpl extends MvpBasePresenter<MainMeView> implements MainMePresenter {

    @Override
    public void requestCenterInfo() {
        if (!isViewAttached()) {
            return;
        }

        final MainMeView view = getView();
        // The service is created and used in one expression. The request starts only with a view
        // attached, and the result is delivered only if a view is still attached.
        view.createApiService().getCenterInfo().enqueue(new BaseCallbackClient<MeCenterInfoResultResponse>() {
            @Override
            public void onSuccess(MeCenterInfoResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                MeCenterInfoResult result = response.getData();
                view.executeOnLoadInfo(result);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }
}
