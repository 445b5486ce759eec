/*
 * Callbacks the bind-mobile presenter drives: the code request starting, succeeding with its
 * result or failing with a message, and the bind succeeding.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.base.mvp.MBaseView;

public interface BindMobileView extends MBaseView {

    void startRequestingCode();

    void executeRequestSuccess(GetRegCodeResult result);

    void executeRequestCodeFailure(String errorMessage);

    void executeOnBindSuccess();
}
