/*
 * View contract with a single callback that receives the loaded center info for the me page.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.api.result.MeCenterInfoResult;
import com.obnorel.android.base.mvp.MBaseView;

public interface MainMeView extends MBaseView {

    void executeOnLoadInfo(MeCenterInfoResult result);
}
