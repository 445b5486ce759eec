/*
 * Presenter contract for saving an image from the chat web view.
 */
package com.obnorel.android.mvp.chat;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface ChatWebViewPresenter extends MBasePresenter<ChatWebViewView> {

    void requestSaveImage(String url);

}
