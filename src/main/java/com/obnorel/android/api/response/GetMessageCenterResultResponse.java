package com.obnorel.android.api.response;

import com.obnorel.android.api.result.GetMessageCenterResult;

/**
 * 获取消息列表的数据
 */
public class GetMessageCenterResultResponse extends GetBaseListResultClientResponse<GetMessageCenterResult> {
}
