/*
 * Callbacks for the profile-completion screen: a generated nickname, a saved nickname, identity
 * and designer auth info (both as IDAuthInfo), user-center data, and log-off success or failure
 * with its error code.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.api.result.MeCenterInfoResult;
import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.IDAuthInfo;

public interface CompleteUserInfoView extends MBaseView {

    void executeOnGenerateNickname(String nickname);

    void executeOnUpdateSuccess(String nickname);

    void executeOnLoadInfo(IDAuthInfo authInfo);

    void executeOnLoadDesignInfo(IDAuthInfo authInfo);

    void executeOnLoadUserCenterInfo(MeCenterInfoResult meCenterInfoResult);

    void executeOnLogOffSuccess();

    void executeOnLogOffError(int code, String errorMessage);
}
