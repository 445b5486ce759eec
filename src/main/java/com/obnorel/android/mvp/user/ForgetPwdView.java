/*
 * View contract for password reset: focus requests for the three input fields, the code request's
 * start, success and failure, and the reset's success or failure message.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.base.mvp.MBaseView;

public interface ForgetPwdView extends MBaseView {

    void mobileFocus();

    void codeFocus();

    void passwordFocus();

    void startRequestingCode();

    void executeRequestSuccess(GetRegCodeResult result);

    void executeRequestCodeFailure(String errorMessage);

    void executeResetSuccess();

    void executeResetFailure(String errorMessage);
}
