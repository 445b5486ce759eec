/*
 * Callback receiving the absolute path of the image just saved.
 */
package com.obnorel.android.mvp.chat;

import com.obnorel.android.base.mvp.MBaseView;

public interface ChatWebViewView extends MBaseView {

    void executeOnSaveImage(String path);

}
