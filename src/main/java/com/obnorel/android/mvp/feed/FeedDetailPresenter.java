/*
 * Presenter contract for a feed's detail screen, whose list carries comment results. It adds
 * requests for commenting, loading likes page by page, following the author, liking, deleting the
 * feed or a comment, and loading the feed's details.
 */
package com.obnorel.android.mvp.feed;

import com.obnorel.android.api.response.GetFeedCommentResultResponse;
import com.obnorel.android.api.result.GetFeedCommentResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.Comment;
import com.obnorel.android.model.Feed;

public interface FeedDetailPresenter extends
        BaseListClientPresenter<GetFeedCommentResult, GetFeedCommentResultResponse, FeedDetailView> {

    /**
     * replyTo may be null for a top-level comment.
     */
    void requestCommentFeed(final Feed feed, final String comment, final Comment replyTo);

    void requestLikes(final Feed feed, int page);

    void requestFollowUser(final boolean isFollow, final Feed feed);

    void requestLikeFeed(final boolean isLike, final Feed feed);

    void requestDeleteFeed(final Feed feed);

    void requestDeleteComment(final Comment comment);

    void requestDetailInfo(long feedId);
}
