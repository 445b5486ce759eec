/*
 * Receives the loaded certification record and the outcome of submit and cancel.
 */
package com.obnorel.android.mvp.user.designer;

import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.IDAuthInfo;

public interface DesignerAuthView extends MBaseView {

    void executeOnLoadInfo(IDAuthInfo info);

    void executeOnSubmitSuccess();

    void executeOnCancelSuccess();
}
