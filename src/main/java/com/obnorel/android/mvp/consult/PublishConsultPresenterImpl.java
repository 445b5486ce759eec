/*
 * Publishes a consult request: publishConsult shows a wait dialog, sends every form field
 * unchanged through the view's ApiService, then on the reply hides the dialog and either calls
 * executeOnPublishSuccess or toasts the server message.
 */
package com.obnorel.android.mvp.consult;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;

public class PublishConsultPresenterImpl extends MvpBasePresenter<PublishConsultView> implements PublishConsultPresenter {
    /**
     * Without an attached view nothing is sent; the same view is captured for the callback, which
     * checks attachment again before touching it.
     */
    @Override
    public void publishConsult(String skuImages, float skuWidth, int buyNums, int buyUnit, String skuPrinting, int deliveryDay, boolean isTax, int skuStage, String skuIngredient) {
        if (!isViewAttached()) {
            return;
        }
        final PublishConsultView view = getView();
        view.showWaitDialog();
        view.createApiService().publishConsult(skuImages, skuWidth, buyNums, buyUnit, skuPrinting, deliveryDay, isTax, skuStage, skuIngredient).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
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
                // The dialog is hidden on both outcomes so the screen is not left blocked.
                view.hideWaitDialog();
                Application.showToastShort(msg);
            }
        });


    }
}
