/*
 * View contract for identity verification: it shows the loaded auth info and learns of a
 * successful submission.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.IDAuthInfo;

public interface IDAuthView extends MBaseView {

    void executeOnLoadInfo(IDAuthInfo authInfo);

    void executeOnSubmitSuccess();
}
