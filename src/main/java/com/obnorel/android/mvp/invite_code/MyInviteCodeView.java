/*
 * Callbacks the invite-code screen implements, beyond the base view's content, error and
 * wait-dialog handling, to receive invite info, confirmation of a set inviter and share info.
 */
package com.obnorel.android.mvp.invite_code;

import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.result.MyInviteCodeInfo;
import com.obnorel.android.base.mvp.MBaseView;

public interface MyInviteCodeView extends MBaseView {
    void executeOnLoadInfo(MyInviteCodeInfo data);

    void executeSetWhoInviteMeSuccess();

    void executeGetShareInfo(GetCustomProductShareInfoResponse.ShareInfo data);
}
