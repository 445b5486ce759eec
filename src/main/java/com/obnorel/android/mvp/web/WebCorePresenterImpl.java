/*
 * Fetches share and payment data for a web-hosted screen and hands each result to a matching
 * WebCoreView callback. Each request returns early when no view is attached and uses the
 * ApiService the view supplies. Its callbacks check attachment again, hide the wait dialog, and
 * then either deliver the response data or show the error message as a toast. The two share
 * requests differ only in the endpoint and callback they use. Payment info picks either an Alipay
 * endpoint or a default endpoint based on the channel string.
 */
package com.obnorel.android.mvp.web;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetCPPayInfoResultResponse;
import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;

public class WebCorePresenterImpl extends MvpBasePresenter<WebCoreView> implements WebCorePresenter {

    @Override
    public void requestShareInfo() {
        if (!isViewAttached()) {
            return;
        }
        final WebCoreView view = getView();
        view.showWaitDialog();
        // Share errors use Application.showToast, unlike the payment requests, which use
        // showToastShort.
        view.createApiService().getCustomProductShareInfo().enqueue(new BaseCallbackClient<GetCustomProductShareInfoResponse>() {
            @Override
            public void onSuccess(GetCustomProductShareInfoResponse resultEntity) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeGetShareInfo(resultEntity.getData());
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToast(errorMsg);
            }
        });
    }

    @Override
    public void requestFromBannerShareInfo() {
        if (!isViewAttached()) {
            return;
        }
        final WebCoreView view = getView();
        view.showWaitDialog();
        // Same flow as requestShareInfo, but this endpoint's result goes to
        // executeGetShareInfoForFromBanner, so the view can tell the two sources apart.
        view.createApiService().getShareInfoForShiyi().enqueue(new BaseCallbackClient<GetCustomProductShareInfoResponse>() {
            @Override
            public void onSuccess(GetCustomProductShareInfoResponse resultEntity) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeGetShareInfoForFromBanner(resultEntity.getData());
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToast(errorMsg);
            }
        });
    }

    @Override
    public void requestPayInfo(String wechatOrALi, String passOrderId) {
        if (!isViewAttached()) {
            return;
        }
        final WebCoreView view = getView();
        ApiService apiService = view.createApiService();
        // Only the exact string "ALIPAY_MOBILE" selects the Alipay endpoint; null, a different
        // letter case or any other channel falls to the else branch. The constant sits on the left
        // of equals, so a null channel does not throw.
        if ("ALIPAY_MOBILE".equals(wechatOrALi)) {
            // The Alipay path returns a GetPayInfoResult for executeGetPayInfo4Ali, while the
            // other path returns a WXPayInfoResult through GetCPPayInfoResultResponse for
            // executeGetPayInfo.
            apiService.requestCustomProductPayInfo4Ali(passOrderId).enqueue(new BaseCallbackClient<GetPayInfoResultResponse>() {
                @Override
                public void onSuccess(GetPayInfoResultResponse resultEntity) {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.hideWaitDialog();
                    view.executeGetPayInfo4Ali(resultEntity.getData());
                }

                @Override
                public void onError(int code, String errorMsg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.hideWaitDialog();
                    Application.showToastShort(errorMsg);
                }
            });
        } else {
            view.showWaitDialog();
            // passOrderId is sent unchanged on both paths; only the endpoint and the response type
            // differ.
            apiService.requestCustomProductPayInfo(passOrderId).enqueue(new BaseCallbackClient<GetCPPayInfoResultResponse>() {
                @Override
                public void onSuccess(GetCPPayInfoResultResponse resultEntity) {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.hideWaitDialog();
                    view.executeGetPayInfo(resultEntity.getData());
                }

                @Override
                public void onError(int code, String errorMsg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    view.hideWaitDialog();
                    Application.showToastShort(errorMsg);
                }
            });
        }
    }
}
