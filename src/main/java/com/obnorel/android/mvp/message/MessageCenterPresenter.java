/*
 * Presenter contract for the message center: the shared list loading typed to message-center
 * results, plus a request for the latest chat message.
 */
package com.obnorel.android.mvp.message;

import com.obnorel.android.api.response.GetMessageCenterResultResponse;
import com.obnorel.android.api.result.GetMessageCenterResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;

public interface MessageCenterPresenter extends BaseListClientPresenter<GetMessageCenterResult, GetMessageCenterResultResponse, MessageCenterView> {
    void requestChatLastMessage();
}
