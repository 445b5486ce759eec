/*
 * Contract for the main me page, which has one request: load its center info.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface MainMePresenter extends MBasePresenter<MainMeView> {

    void requestCenterInfo();

}
