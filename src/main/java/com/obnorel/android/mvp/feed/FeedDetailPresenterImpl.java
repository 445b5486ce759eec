/*
 * Runs the detail screen's network actions. Each public method returns early if no view is
 * attached, asks the view for an ApiService, enqueues one call, and checks attachment again in the
 * callback before touching the view. Commenting and both deletions put a wait dialog over the
 * call, and both callbacks hide it. Like and follow results are written into the caller's Feed
 * object before the view is notified, so that model matches the server. Server errors appear as
 * short toasts, except for loading likes and feed details, whose failures are silently dropped.
 */
package com.obnorel.android.mvp.feed;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.CommentFeedResultResponse;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetFeedCommentResultResponse;
import com.obnorel.android.api.response.GetFeedInfoResultResponse;
import com.obnorel.android.api.response.GetFeedLikesResultResponse;
import com.obnorel.android.api.result.GetFeedCommentResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.Comment;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.User;

public class FeedDetailPresenterImpl extends BaseListClientPresenterImpl<GetFeedCommentResult, GetFeedCommentResultResponse, FeedDetailView>
        implements FeedDetailPresenter {

    @Override
    public void requestCommentFeed(final Feed feed, final String comment, final Comment replyTo) {
        // Returning here when detached means no dialog is shown and no request is sent.
        if (!isViewAttached()) return;
        final FeedDetailView view = getView();

        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        // A null replyTo marks a top-level comment and is sent as reply id 0; otherwise the
        // replied-to comment's id is sent.
        apiService.commentFeed(feed.getId(), comment, replyTo != null ? replyTo.getId() : 0L)
                .enqueue(new BaseCallbackClient<CommentFeedResultResponse>() {
                    @Override
                    public void onSuccess(CommentFeedResultResponse response) {
                        if (!isViewAttached()) return;

                        view.hideWaitDialog();

                        // The new comment is not fetched again. It is built locally from the id
                        // the server returned, the text as typed, and the current user's id,
                        // avatar and nickname, so the view can insert it at once.
                        Comment c = new Comment();
                        c.setId(response.getData().getComment_id());
                        c.setContent(comment);
                        User u = new User();
                        u.setId(Application.getCurrentUser().getId());
                        u.setAvatar(Application.getCurrentUser().getAvatar());
                        c.setCreator(u);
                        c.setCreator_name(Application.getCurrentUser().getNickname());
                        // The creation time is a fixed localized string resource, not a time from
                        // the server.
                        c.setCtime_frd(Application.string(R.string.comment_just_now));
                        // Only replies carry the name of the author being replied to.
                        if (replyTo != null)
                            c.setTo_member_name(replyTo.getCreator_name());
                        // The count on the caller's Feed goes up by one before the view is
                        // notified. For example, 4 comments become 5, so the view reads the new
                        // total.
                        feed.setComments_count(feed.getComments_count() + 1);
                        view.executeOnCommented(c);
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
    public void requestLikes(Feed feed, int page) {
        if (!isViewAttached()) return;
        final FeedDetailView view = getView();
        ApiService apiService = view.createApiService();
        // No wait dialog here: the likes load in the background, and the page number is passed
        // through unchanged for paging.
        apiService.getFeedLikes(feed.getId(), page).enqueue(new BaseCallbackClient<GetFeedLikesResultResponse>() {
            @Override
            public void onSuccess(GetFeedLikesResultResponse response) {
                if (!isViewAttached()) return;

                view.executeOnLoadLikes(response.getData());
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Failures are dropped; the view gets no callback, so its likes list stays as it
                // was.
                if (!isViewAttached()) return;

            }
        });
    }

    @Override
    public void requestFollowUser(final boolean isFollow, final Feed feed) {
        if (!isViewAttached()) return;

        final FeedDetailView view = getView();

        ApiService apiService = view.createApiService();
        // isFollow chooses between the follow and unfollow endpoints. Both target the feed
        // author's id and mirror each other.
        if (isFollow) {
            apiService.followUser(feed.getAuthor().getId())
                    .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                        @Override
                        public void onSuccess(EmptyResultClientResponse response) {
                            if (!isViewAttached()) return;
                            // The follow flag on the shared Feed changes only after the server
                            // accepts the request, so a failed request leaves the model untouched.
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

        final FeedDetailView view = getView();

        ApiService apiService = view.createApiService();
        // Same shape as the follow toggle: isLike picks the endpoint, and the Feed is changed only
        // on success.
        if (isLike) {
            apiService.likeFeed(feed.getId())
                    .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                        @Override
                        public void onSuccess(EmptyResultClientResponse response) {
                            if (!isViewAttached()) return;
                            feed.setIs_liked(true);
                            // The count is adjusted locally instead of being fetched again. For
                            // example, 10 likes become 11 here and drop back to 10 after an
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

        final FeedDetailView view = getView();

        ApiService apiService = view.createApiService();
        // Deleting blocks the screen with a wait dialog until one of the callbacks hides it.
        view.showWaitDialog();
        apiService.deleteFeed(feed.getId())
                .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                    @Override
                    public void onSuccess(EmptyResultClientResponse response) {
                        if (!isViewAttached()) return;

                        view.hideWaitDialog();
                        // The view is told which feed was removed before the confirmation toast
                        // appears.
                        view.executeOnDeletedFeed(feed);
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
    public void requestDetailInfo(long feedId) {
        if (!isViewAttached()) return;
        final FeedDetailView view = getView();
        ApiService apiService = view.createApiService();
        apiService.getFeedDetail(feedId).enqueue(new BaseCallbackClient<GetFeedInfoResultResponse>() {
            @Override
            public void onSuccess(GetFeedInfoResultResponse response) {
                if (!isViewAttached()) return;

                // A null data payload is skipped, so the view is handed only a real Feed.
                if (response.getData() != null)
                    view.executeOnLoadFeed(response.getData());
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Errors are dropped without a toast, so the screen keeps whatever it already
                // shows.
                if (!isViewAttached()) return;
            }
        });
    }

    @Override
    public void requestDeleteComment(final Comment comment) {
        if (!isViewAttached()) return;

        final FeedDetailView view = getView();

        ApiService apiService = view.createApiService();
        // Deleting a comment works like deleting the feed: a wait dialog, then the deleted comment
        // is handed back to the view and a success toast appears.
        view.showWaitDialog();
        apiService.deleteComment(comment.getId())
                .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                    @Override
                    public void onSuccess(EmptyResultClientResponse response) {
                        if (!isViewAttached()) return;

                        view.hideWaitDialog();
                        view.executeOnDeletedComment(comment);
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

}
