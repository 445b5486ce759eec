/*
 * Presenter contract for a paged feed list. It adds per-feed actions (follow the author, like,
 * delete) and tag actions for loading a tag's details and following or unfollowing it.
 */
package com.obnorel.android.mvp.feed;

import com.obnorel.android.api.response.GetFeedListResultResponse;
import com.obnorel.android.api.result.GetFeedListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.Tag;

public interface FeedListPresenter extends
        BaseListClientPresenter<GetFeedListResult, GetFeedListResultResponse, FeedListView> {

    void requestFollowUser(final boolean isFollow, final Feed feed);

    void requestLikeFeed(final boolean isLike, final Feed feed);

    void requestDeleteFeed(final Feed feed);

    void requestTagInfo(long tagId);

    void requestFollowTag(final boolean isFollow, final Tag tag);
}
