/*
 * Presenter contract for the main screen's new-answer count and user-info requests.
 */
package com.obnorel.android.mvp.main;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface MainPresenter extends MBasePresenter<MainView> {
    void requestNewAnswerCount();
    void requestUserInfo();
}
