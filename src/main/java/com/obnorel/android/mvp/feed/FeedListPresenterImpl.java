/*
 * Runs the feed list's network actions with one pattern: return if no view is attached, get an
 * ApiService from the view, enqueue one call, and check attachment again in the callback before
 * touching the view. Follow and like results are written into the caller's Feed before the view is
 * notified. Tag follow results are only reported, and no field of the Tag is changed. Deleting a
 * feed is the only action here shown behind a wait dialog. Server errors become short toasts,
 * except when loading tag details, whose failures are ignored.
 */
package com.obnorel.android.mvp.feed;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetFeedListResultResponse;
import com.obnorel.android.api.response.GetTagInfoResultResponse;
import com.obnorel.android.api.result.GetFeedListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.Tag;

public class FeedListPresenterImpl extends BaseListClientPresenterImpl<GetFeedListResult,
        GetFeedListResultResponse, FeedListView>
        implements FeedListPresenter {

    @Override
    public void requestFollowUser(final boolean isFollow, final Feed feed) {
        // Without an attached view there is nowhere to get an ApiService from, so nothing is sent.
        if (!isViewAttached()) return;

        final FeedListView view = getView();

        ApiService apiService = view.createApiService();
        // isFollow chooses followUser or unFollowUser; both target the feed author's id.
        if (isFollow) {
            apiService.followUser(feed.getAuthor().getId())
                    .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                        @Override
                        public void onSuccess(EmptyResultClientResponse response) {
                            if (!isViewAttached()) return;
                            // The follow flag on the caller's Feed changes only after the server
                            // confirms. A failure leaves the flag as it was, and only a toast
                            // appears.
                            feed.setIs_follower_of_author(true);
                            view.executeOnFollowedUser(feed.getAuthor().getId());
                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                            if (!isViewAttached()) return;
                            Application.showToastShort(errorMessage);
                        }
                    });
        } else {
            apiService.unFollowUser(feed.getAuthor().getId())
                    .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                        @Override
                        public void onSuccess(EmptyResultClientResponse response) {
                            if (!isViewAttached()) return;
                            feed.setIs_follower_of_author(false);
                            view.executeOnUnFollowedUser(feed.getAuthor().getId());
                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                            if (!isViewAttached()) return;
                            Application.showToastShort(errorMessage);
                        }
                    });
        }
    }

    @Override
    public void requestLikeFeed(final boolean isLike, final Feed feed) {
        if (!isViewAttached()) return;

        final FeedListView view = getView();

        ApiService apiService = view.createApiService();
        // isLike chooses likeFeed or unLikeFeed, both called with the feed's id.
        if (isLike) {
            apiService.likeFeed(feed.getId())
                    .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                        @Override
                        public void onSuccess(EmptyResultClientResponse response) {
                            if (!isViewAttached()) return;
                            feed.setIs_liked(true);
                            // Likes are counted locally instead of being fetched again. For
                            // example, a count of 3 becomes 4 here and returns to 3 after a later
                            // unlike.
                            feed.setLikes_count(feed.getLikes_count() + 1);
                            view.executeOnLikedFeed(feed.getId());
                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                            if (!isViewAttached()) return;
                            Application.showToastShort(errorMessage);
                        }
                    });
        } else {
            apiService.unLikeFeed(feed.getId())
                    .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                        @Override
                        public void onSuccess(EmptyResultClientResponse response) {
                            if (!isViewAttached()) return;
                            feed.setIs_liked(false);
                            feed.setLikes_count(feed.getLikes_count() - 1);
                            view.executeOnUnLikedFeed(feed.getId());
                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                            if (!isViewAttached()) return;
                            Application.showToastShort(errorMessage);
                        }
                    });
        }
    }

    @Override
    public void requestDeleteFeed(final Feed feed) {
        if (!isViewAttached()) return;

        final FeedListView view = getView();

        ApiService apiService = view.createApiService();
        // The wait dialog blocks the list until a callback hides it. Both callbacks hide it, so
        // while the view is attached it cannot be left open.
        view.showWaitDialog();
        apiService.deleteFeed(feed.getId())
                .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                    @Override
                    public void onSuccess(EmptyResultClientResponse response) {
                        if (!isViewAttached()) return;

                        view.hideWaitDialog();
                        view.executeOnDeletedFeed(feed);
                        // The view removes the feed before the success toast appears.
                        Application.showToastShort(R.string.tip_delete_success);

                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        if (!isViewAttached()) return;

                        view.hideWaitDialog();
                        Application.showToastShort(errorMessage);
                    }
                });
    }

    @Override
    public void requestTagInfo(long tagId) {
        if (!isViewAttached()) {
            return;
        }
        final FeedListView view = getView();
        ApiService apiService = view.createApiService();
        // Tag details load in the background, with no wait dialog.
        apiService.getTagInfo(tagId).enqueue(new BaseCallbackClient<GetTagInfoResultResponse>() {
            @Override
            public void onSuccess(GetTagInfoResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                // Only the tag_info part of the response data reaches the view.
                view.executeOnLoadTagInfo(response.getData().getTag_info());
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Failures are ignored: no toast and no view callback.
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }

    @Override
    public void requestFollowTag(final boolean isFollow, final Tag tag) {
        if (!isViewAttached()) return;

        final FeedListView view = getView();

        ApiService apiService = view.createApiService();
        // isFollow chooses followTag or unFollowTag, both called with the tag's id.
        if (isFollow) {
            apiService.followTag(tag.getId())
                    .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                        @Override
                        public void onSuccess(EmptyResultClientResponse response) {
                            if (!isViewAttached()) return;
                            // Unlike the Feed flags set in the user-follow and like callbacks, no
                            // field of the Tag is changed here; the view gets the same object
                            // back.
                            view.executeOnFollowedTag(tag);
                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                            if (!isViewAttached()) return;
                            Application.showToastShort(errorMessage);
                        }
                    });
        } else {
            apiService.unFollowTag(tag.getId())
                    .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                        @Override
                        public void onSuccess(EmptyResultClientResponse response) {
                            if (!isViewAttached()) return;
                            // The same object comes back on unfollow, again with no field changed
                            // by the presenter.
                            view.executeOnUnFollowedTag(tag);

                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                            if (!isViewAttached()) return;
                            Application.showToastShort(errorMessage);
                        }
                    });
        }
    }
}
