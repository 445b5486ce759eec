/*
 * Presenter for the custom product list; paging comes from the base class, and this class adds
 * four independent requests whose replies go to the view through its execute methods. Each request
 * first checks that the view is attached and captures it in a final local for the asynchronous
 * callback. It checks attachment again when the reply arrives, so a closed screen is not touched.
 * Requests that show a wait dialog hide it in both the success and the error callback.
 */
package com.obnorel.android.mvp.invite_code;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetCPPayInfoResultResponse;
import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.response.GetFirstDiscountResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.api.response.MeCenterInfoResultResponse;
import com.obnorel.android.api.result.GetMyCustomProductListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.custom_product.CustomProduct;

public class MyCustomProductListPresenterImpl extends BaseListClientPresenterImpl<GetMyCustomProductListResult, GetBaseListResultClientResponse<GetMyCustomProductListResult>, MyCustomProductListView> implements MyCustomProductListPresenter {

    @Override
    public void requestUserCenter() {
        if (!isViewAttached()) return;

        final MyCustomProductListView view = getView();

        view.createApiService().getCenterInfo().enqueue(new BaseCallbackClient<MeCenterInfoResultResponse>() {
            @Override
            public void onSuccess(MeCenterInfoResultResponse result) {
                if (!isViewAttached()) return;

                view.executeOnLoadInfo(result.getData());
            }

            @Override
            public void onError(int code, String errorMsg) {
                // User-center failures are ignored; the view gets no call.
                if (!isViewAttached()) return;
            }
        });
    }

    @Override
    public void requestPayInfo(String payType, CustomProduct product) {
        if (!isViewAttached()) return;

        final MyCustomProductListView view = getView();

        // One ApiService instance serves whichever payment branch is taken.
        ApiService apiService = view.createApiService();

        // Only the exact string ALIPAY_MOBILE takes this branch; any other value, including null,
        // uses the general endpoint. Both branches read the order number through
        // product.getCustomizedOrder(), so the product and its order must be non-null.
        if ("ALIPAY_MOBILE".equals(payType)) {
            apiService.requestCustomProductPayInfo4Ali(product.getCustomizedOrder().getOrder_no()).enqueue(new BaseCallbackClient<GetPayInfoResultResponse>() {
                @Override
                public void onSuccess(GetPayInfoResultResponse response) {
                    if (!isViewAttached()) return;

                    view.hideWaitDialog();

                    // The Alipay reply reaches the view as a GetPayInfoResult through
                    // executeGetPayInfo4Ali.
                    view.executeGetPayInfo4Ali(response.getData());
                }

                @Override
                public void onError(int code, String errorMsg) {
                    if (!isViewAttached()) return;

                    view.hideWaitDialog();

                    // Payment errors appear as a short toast after the dialog is dismissed.
                    Application.showToastShort(errorMsg);
                }
            });
        } else {
            // Shown before the request is enqueued so it covers the whole round trip; both
            // callbacks hide it.
            view.showWaitDialog();

            apiService.requestCustomProductPayInfo(product.getCustomizedOrder().getOrder_no()).enqueue(new BaseCallbackClient<GetCPPayInfoResultResponse>() {
                @Override
                public void onSuccess(GetCPPayInfoResultResponse response) {
                    if (!isViewAttached()) return;

                    view.hideWaitDialog();

                    // The general endpoint's data goes to executeGetPayInfo, which the view
                    // declares with a WXPayInfoResult parameter.
                    view.executeGetPayInfo(response.getData());
                }

                @Override
                public void onError(int code, String errorMsg) {
                    if (!isViewAttached()) return;

                    view.hideWaitDialog();

                    Application.showToastShort(errorMsg);
                }
            });
        }
    }

    @Override
    public void requestShareInfo() {
        if (!isViewAttached()) return;

        final MyCustomProductListView view = getView();

        // Shown before enqueueing; each callback hides it before it delivers data or shows the
        // error toast.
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

    @Override
    public void requestFirstDiscountInfo() {
        if (!isViewAttached()) return;

        final MyCustomProductListView view = getView();

        // No wait dialog is shown here; the request runs in the background, and only a failure is
        // visible, as a toast.
        view.createApiService().getFirstDiscount().enqueue(new BaseCallbackClient<GetFirstDiscountResponse>() {
            @Override
            public void onSuccess(GetFirstDiscountResponse response) {
                if (!isViewAttached()) return;

                // The first-discount data is passed to executeOnLoadFirstDiscount, not to
                // executeOnLoadInfo.
                view.executeOnLoadFirstDiscount(response.getData());
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) return;

                Application.showToast(errorMsg);
            }
        });
    }
}
