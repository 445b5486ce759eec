package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.CommentFeedResult;

/**
 * 发布一条评论
 */
public class CommentFeedResultResponse extends ResultClient<CommentFeedResult> {
}
