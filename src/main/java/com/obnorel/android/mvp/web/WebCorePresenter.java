/*
 * Presenter contract for a web screen's share info, banner share info and order payment info
 * requests.
 */
package com.obnorel.android.mvp.web;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface WebCorePresenter extends MBasePresenter<WebCoreView> {
    void requestShareInfo();

    void requestFromBannerShareInfo();

    void requestPayInfo(String wechatOrALi, String passOrderId);
}
