/*
 * Callbacks the detail presenter calls after a request succeeds. Follow and like changes report
 * the author's id or the feed's id. Comment and deletion results pass back the affected model, and
 * loaded likes arrive as a list of users.
 */
package com.obnorel.android.mvp.feed;

import com.obnorel.android.api.response.GetFeedCommentResultResponse;
import com.obnorel.android.api.result.GetFeedCommentResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.Comment;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.User;

import java.util.List;

public interface FeedDetailView extends
        BaseListClientView<GetFeedCommentResult, GetFeedCommentResultResponse> {

    void executeOnFollowedUser(String uid);

    void executeOnUnFollowedUser(String uid);

    void executeOnLikedFeed(long fid);

    void executeOnUnLikedFeed(long fid);

    void executeOnCommented(Comment comment);

    void executeOnLoadLikes(List<User> users);

    void executeOnDeletedFeed(Feed feed);

    void executeOnLoadFeed(Feed feed);

    void executeOnDeletedComment(Comment comment);

}
