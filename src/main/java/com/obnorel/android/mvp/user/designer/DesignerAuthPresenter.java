/*
 * Designer certification presenter contract: load the current record, submit a new one, or cancel
 * an existing one.
 */
package com.obnorel.android.mvp.user.designer;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.IDAuthInfo;

public interface DesignerAuthPresenter extends MBasePresenter<DesignerAuthView> {

    void requestDesignerAuthInfo(boolean refresh);

    void requestSubmit(String name, String mobile, String job, String company, IDAuthInfo info);

    void cancelAuth(IDAuthInfo info);
}
