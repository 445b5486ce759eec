/*
 * Consult detail screen actions: loading the detail, saving an image, and ordering from an answer.
 */
package com.obnorel.android.mvp.consult;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface ConsultDetailPresenter extends MBasePresenter<ConsultDetailView> {

    void requestDetail(boolean showLoading, String askId);

    void requestSaveImage(String url);

    void requestCreateOrder(int answerId);

}
