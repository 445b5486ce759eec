/*
 * Presenter contract for an order's pay-info upload screen: load the pay account and the existing
 * pay info, upload an image, and read or clear the cached pay info.
 */
package com.obnorel.android.mvp.order;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.ImageItem;
import com.obnorel.android.model.Media;

public interface UploadPayInfoPresenter extends MBasePresenter<UploadPayInfoView> {
    void requestPayAccount(String orderNo);
    void requestPayInfo(String orderNo);
    void requestUpload(String orderNo, ImageItem imageItem);

    Media getPayInfo();
    void clearPayInfo();
}
