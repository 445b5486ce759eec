/*
 * Registration screen callbacks: code and sign-up outcomes, plus the focus moves used by the
 * presenter's field checks.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.api.result.SignUpResult;
import com.obnorel.android.base.mvp.MBaseView;

public interface SignUpView extends MBaseView {
    void executeRequestSuccess(GetRegCodeResult result);

    void executeRequestCodeFailure(String message);

    void executeSignUpSuccess(SignUpResult result);

    void executeSignUpFailure(String message);

    void mobileFocus();

    void codeFocus();

    void passwordFocus();

    /**
     * Called as the code request begins.
     */
    void startRequestingCode();
}
