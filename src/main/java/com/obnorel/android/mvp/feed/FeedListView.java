/*
 * Callbacks the feed list presenter fires after a request succeeds. User follow and feed like
 * changes name the user or feed by id, while deletion and tag results hand back the model object.
 */
package com.obnorel.android.mvp.feed;

import com.obnorel.android.api.response.GetFeedListResultResponse;
import com.obnorel.android.api.result.GetFeedListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.Tag;

public interface FeedListView extends
        BaseListClientView<GetFeedListResult, GetFeedListResultResponse> {

    void executeOnFollowedUser(String uid);

    void executeOnUnFollowedUser(String uid);

    void executeOnLikedFeed(long fid);

    void executeOnUnLikedFeed(long fid);

    void executeOnDeletedFeed(Feed feed);

    void executeOnLoadTagInfo(Tag tag);

    void executeOnFollowedTag(Tag tag);

    void executeOnUnFollowedTag(Tag tag);
}
