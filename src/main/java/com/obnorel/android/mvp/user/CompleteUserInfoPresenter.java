/*
 * Contract for the profile-completion screen: generate a nickname, save the avatar and nickname,
 * load identity, designer and user-center data, and log off.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface CompleteUserInfoPresenter extends MBasePresenter<CompleteUserInfoView> {

    void requestGenerate();

    void requestUpdateUserInfo(String avatarUrl, long avatarId, String nickname);

    void requestIDAuthInfo();

    void requestDesignAuthInfo();

    void requestUserCenter();

    void logOff();
}
