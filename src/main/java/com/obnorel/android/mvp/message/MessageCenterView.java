/*
 * View contract for the message center: the shared list view typed to message-center results, plus
 * a callback that delivers the latest chat MessageHolder.
 */
package com.obnorel.android.mvp.message;

import com.obnorel.android.api.response.GetMessageCenterResultResponse;
import com.obnorel.android.api.result.GetMessageCenterResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.MessageHolder;

public interface MessageCenterView extends BaseListClientView<GetMessageCenterResult, GetMessageCenterResultResponse> {
    void executeOnLoadLatestMessage(MessageHolder holder);
}
