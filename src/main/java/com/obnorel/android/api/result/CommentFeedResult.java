/*
 * Carries the single comment id from the feed comment reply.
 */
package com.obnorel.android.api.result;

/**
 * 评论动态的结果
 */
public class CommentFeedResult {

    private long comment_id;

    public long getComment_id() {
        return comment_id;
    }
}
