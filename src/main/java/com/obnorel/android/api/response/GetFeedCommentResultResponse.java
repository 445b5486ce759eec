package com.obnorel.android.api.response;

import com.obnorel.android.api.result.GetFeedCommentResult;

/**
 * 获取状态的评论列表
 */
public class GetFeedCommentResultResponse extends GetBaseListResultClientResponse<GetFeedCommentResult> {
}
