/*
 * Loads an order's pay account and pay info, and submits a media id as the order's pay info, each
 * through an enqueued call on the view's API service. The pay info loaded by requestPayInfo is
 * cached in mPayInfo. requestUpload falls back to that cached id when no image is given, so a
 * successful load should come before an upload without an image. Every callback returns early if
 * the view has detached, and only the upload shows a wait dialog.
 */
package com.obnorel.android.mvp.order;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetPayAccountResponse;
import com.obnorel.android.api.response.GetPayInfoResponse;
import com.obnorel.android.model.ImageItem;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.PayAccount;

public class UploadPayInfoPresenterImpl extends MvpBasePresenter<UploadPayInfoView> implements UploadPayInfoPresenter {
    /**
     * Last pay info from a successful requestPayInfo; null before that and after clearPayInfo. The
     * success callback is its only writer apart from clearPayInfo.
     */
    private Media mPayInfo;

    @Override public void requestPayAccount(String orderNo) {
        if (!isViewAttached()) {
            return;
        }

        final UploadPayInfoView view = getView();

        view.createApiService().getPayAccount(orderNo).enqueue(new BaseCallbackClient<GetPayAccountResponse>() {
            @Override public void onSuccess(GetPayAccountResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                PayAccount payAccount = response.getData();
                // A null account is skipped, so the view gets no callback at all in that case.
                if (payAccount != null) {
                    view.executeOnLoadPayAccount(payAccount);
                }
            }

            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                Application.showToastShort(errorMessage);
            }
        });
    }

    @Override public void requestPayInfo(String orderNo) {
        if (!isViewAttached()) {
            return;
        }

        final UploadPayInfoView view = getView();

        view.createApiService().getPayInfo(orderNo).enqueue(new BaseCallbackClient<GetPayInfoResponse>() {
            @Override public void onSuccess(GetPayInfoResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                // Stored even when null, which clears any earlier cached value, and passed to the
                // view unchanged.
                mPayInfo = response.getData();
                view.executeOnLoadPayInfo(mPayInfo);
            }

            // A failed load is silent and keeps whatever pay info was cached before.
            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }

    @Override public void requestUpload(String orderNo, ImageItem imageItem) {
        if (!isViewAttached()) {
            return;
        }

        final UploadPayInfoView view = getView();

        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        // A new image wins over the cached pay info. An image with media id 42 sends 42 whatever
        // mPayInfo holds; with no image and cached pay info of id 7, 7 is sent; with neither, 0 is
        // sent.
        long mediaId = 0;
        if (imageItem != null) {
            mediaId = imageItem.getMediaId();
        } else if (mPayInfo != null) {
            mediaId = mPayInfo.getId();
        }
        apiService.uploadPayInfo(orderNo, mediaId).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                view.executeOnLoadSuccess();
            }

            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(errorMessage);
            }
        });
    }

    @Override public Media getPayInfo() {
        return mPayInfo;
    }

    /**
     * After clearing, an upload without an image sends media id 0.
     */
    @Override public void clearPayInfo() {
        mPayInfo = null;
    }
}
