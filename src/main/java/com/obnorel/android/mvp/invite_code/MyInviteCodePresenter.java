/*
 * Contract for the invite-code screen: load invite info, submit an inviter's code, load share
 * info.
 */
package com.obnorel.android.mvp.invite_code;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface MyInviteCodePresenter extends MBasePresenter<MyInviteCodeView> {
    void requestInviteInfo();

    void setWhoInviteMe(String inviteCode);

    void requestShareInfo();
}
