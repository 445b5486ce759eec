/*
 * Shows one feed post as a list header above its paged comments, and lets the user follow the
 * author, like, comment, reply, copy or delete. Button and dialog handlers pass each action to the
 * presenter, which answers through the executeOn methods. Those redraw the header from mFeed
 * through setHeaderData and, for changes the caller must know about, store a delete or update flag
 * in one shared result Intent. The first page load also fetches fresh feed details and as many
 * liker avatars as fit in two rows. Most actions first check for an access token and send the user
 * to sign-in when there is none.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.CommentDialog;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.adapter.FeedCommentAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetFeedCommentResultResponse;
import com.obnorel.android.api.result.GetFeedCommentResult;
import com.obnorel.android.base.BaseListClientActivity;
import com.obnorel.android.model.Comment;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.User;
import com.obnorel.android.mvp.feed.FeedDetailPresenter;
import com.obnorel.android.mvp.feed.FeedDetailPresenterImpl;
import com.obnorel.android.mvp.feed.FeedDetailView;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.widget.CustomDialog;
import com.obnorel.android.widget.FeedMultiImageView;
import com.obnorel.android.widget.RevealFollowButton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.SimpleTextWatcher;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class FeedDetailActivity extends BaseListClientActivity<GetFeedCommentResult, GetFeedCommentResultResponse,
        FeedDetailView, FeedDetailPresenter> implements FeedDetailView, FeedMultiImageView.ImageDelegate {

    /**
     * Intent extra keys: KEY_FEED carries the Feed Parcelable in, and the two flags go out in the
     * result Intent.
     */
    public final static String KEY_FEED = "key_feed";
    public final static String KEY_FLAG_DELETE = "key_delete";
    public final static String KEY_FLAG_UPDATE = "key_update";
    /**
     * Request code used when opening the tag list.
     */
    private final static int REQUEST_TAG_LIST = 1;

    /**
     * One result Intent reused by every executeOn callback, so flags accumulate: a like followed
     * by a follow leaves KEY_FLAG_UPDATE true, and each callback sends the Intent again with
     * RESULT_OK.
     */
    private Intent data = new Intent();
    /**
     * Current feed, replaced whole by executeOnLoadFeed. The handlers read this field at click
     * time rather than a copy taken when they were bound, so they always act on the latest feed.
     */
    private Feed mFeed;
    private ImageView mIvAvatar;
    private TextView mTvNickname, mTvTag, mTvFrom, mTvContent, mTvTime, mTvLike, mTvComment, mTvShare, mTvEmpty;
    TextView mBtnSend, mEtContent;
    private TextView mTvDelete;
    private LikeButton mBtnLike;
    private RevealFollowButton mBtnFollow;
    private FeedMultiImageView mImageViews;
    private FlexboxLayout mLikeContainer;
    private View mRlLike;

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new FeedCommentAdapter();
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_icon;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_detail;
    }

    @Override
    protected void initListView(ListView listView) {
        // The header is inflated and its views are bound here, which assigns every header field
        // that setHeaderData and the show methods use.
        super.initListView(listView);
        View headerView = inflateView(R.layout.list_cell_feed_detail);
        initHeader(headerView);
        listView.addHeaderView(headerView);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // mFeed is read first because setHeaderData below dereferences it, along with header views
        // that only exist once the list is set up in super.init.
        mFeed = getIntent().getParcelableExtra(KEY_FEED);
        super.init(savedInstanceState);
        mEtContent = (TextView) findViewById(R.id.et_content);
        mBtnSend = (TextView) findViewById(R.id.tv_send);
        setActionBarTitle(R.string.title_feed_detail);
        setHeaderData();
        mEtContent.addTextChangedListener(watcher);
    }

    /**
     * Enables the send button only while the field holds at least one character. Whitespace-only
     * text still enables it, and clickSend then drops that text after trimming.
     */
    private TextWatcher watcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            super.onTextChanged(text, start, before, count);
            mBtnSend.setEnabled(!TextUtils.isEmpty(text));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that init registered.
        mEtContent.removeTextChangedListener(watcher);
    }

    @Override
    protected void requestData(int page, boolean isRefresh, boolean isCache) {
        super.requestData(page, isRefresh, isCache);
        // Comments are paged through getRequestObservable. Feed details and likers are fetched
        // only with the first page, so a refresh updates the header but loading later pages does
        // not.
        if (page <= 1) {
            presenter.requestDetailInfo(mFeed.getId());
            requestLikes();
        }
    }

    private void requestLikes() {
        // Caps the likers at what fits in two rows of the like strip. Each avatar takes 35dp plus
        // a 6dp right margin, and 40dp is taken off the screen width. At 3 px per dp on a 1080 px
        // screen: 1080 - 120 = 960, each cell is 105 + 18 = 123, and 960 / 123 = 7 columns, so 14
        // likers are requested. These sizes must stay in step with executeOnLoadLikes.
        int exportRow = 2;
        int screenWidth = (int) (TDevice.getScreenWidth() - TDevice.dpToPixel(40.0f));
        int imgWidth = (int) TDevice.dpToPixel(35.0f) + (int) TDevice.dpToPixel(6.0f);
        int exportColumn = screenWidth / imgWidth;
        presenter.requestLikes(mFeed, exportColumn * exportRow);
    }

    /**
     * Redraws the whole header from mFeed and binds its listeners. It runs again after every
     * follow, like and comment change, so each value here is reset from the current feed.
     */
    private void setHeaderData() {
        final Feed feed = mFeed;
        ImageDisplay.displayAvatar(mIvAvatar, feed.getAuthor().getAvatar());
        mBtnFollow.setCallback(new RevealFollowButton.OnFollowCallback() {
            @Override
            public void onFollowChanged(boolean isFollow) {
                // Without a token, the user is sent to sign in and no follow request is made.
                if (!Application.hasAccessToken()) {
                    ActivityHelper.goSignIn(FeedDetailActivity.this, -1);
                    return;
                }
                presenter.requestFollowUser(isFollow, mFeed);
            }

            @Override
            public boolean isUnable() {
                // Opens sign-in and returns true when there is no access token, so the button can
                // be refused before anything is sent.
                if (!Application.hasAccessToken()) {
                    ActivityHelper.goSignIn(FeedDetailActivity.this, -1);
                    return true;
                }
                return false;
            }
        });
        mBtnFollow.setFollowed(feed.is_follower_of_author(), false);

        String uid = feed.getAuthor().getId();
        String myUid = Application.getUID();
        // The author sees a delete action in place of the follow button. A null author id counts
        // as someone else's post.
        if (uid != null && uid.equals(myUid)) {
            mBtnFollow.setVisibility(View.GONE);
            mTvDelete.setVisibility(View.VISIBLE);
        } else {
            mTvDelete.setVisibility(View.GONE);
            mBtnFollow.setVisibility(View.VISIBLE);
        }
        mTvNickname.setText(feed.getAuthor().getNickname());
        mTvContent.setText(feed.getDescription());
        mTvContent.setVisibility(TextUtils.isEmpty(feed.getDescription()) ? View.GONE : View.VISIBLE);
        mImageViews.setImages(feed.getMedias(), this);
        mTvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tag is shown and opened. A tap does nothing when the feed has no
                // tags.
                if (mFeed.getTags() == null || mFeed.getTags().size() <= 0) return;
                ActivityHelper.goFeedTagList(FeedDetailActivity.this, mFeed.getTags().get(0), REQUEST_TAG_LIST);
            }
        });
        if (feed.getTags() != null && feed.getTags().size() > 0) {
            mTvTag.setText(feed.getTags().get(0).getName());
            mTvTag.setVisibility(View.VISIBLE);
            // The first tag gets a green background when its name equals the localized tag_provide
            // string, and red for any other name.
            if (mTvTag.getResources().getString(R.string.tag_provide).equals(feed.getTags().get(0).getName())) {
                mTvTag.setBackgroundResource(R.drawable.tag_green_bg);
            } else {
                mTvTag.setBackgroundResource(R.drawable.tag_red_bg);
            }
        } else {
            mTvTag.setVisibility(View.GONE);
        }

        mTvTime.setText(feed.getCtime_frd());
        mTvLike.setText(MathUtils.getFormatCount(feed.getLikes_count()));
        mTvComment.setText(MathUtils.getFormatCount(feed.getComments_count()));
        mTvShare.setText(MathUtils.getFormatCount(feed.getView_count()));
        mTvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Application.hasAccessToken()) {
                    ActivityHelper.goSignIn(FeedDetailActivity.this, -1);
                    return;
                }
                // The count text toggles the like: it asks for the opposite of the feed's current
                // liked state.
                boolean isLike = !mFeed.is_liked();
                presenter.requestLikeFeed(isLike, mFeed);
            }
        });
        mBtnLike.setLiked(feed.is_liked());
        mBtnLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Without a token, the button is set back to the feed's stored liked state before
                // sign-in opens. This way it does not show a change that was never sent.
                if (!Application.hasAccessToken()) {
                    mBtnLike.setLiked(mFeed.is_liked());
                    ActivityHelper.goSignIn(FeedDetailActivity.this, -1);
                    return;
                }
                presenter.requestLikeFeed(true, mFeed);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (!Application.hasAccessToken()) {
                    mBtnLike.setLiked(mFeed.is_liked());
                    ActivityHelper.goSignIn(FeedDetailActivity.this, -1);
                    return;
                }
                presenter.requestLikeFeed(false, mFeed);
            }
        });

        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeleteFeed();
            }
        });
    }

    /**
     * Asks for confirmation first. Only OK sends the delete, and the outcome arrives in
     * executeOnDeletedFeed.
     */
    private void handleDeleteFeed() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.dialog_delete_feed_message)
                .setNegative(R.string.cancel, null)
                .setPositive(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                presenter.requestDeleteFeed(mFeed);
                            }
                        }).show();
    }

    private void initHeader(View headerView) {
        mIvAvatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        mTvNickname = (TextView) headerView.findViewById(R.id.tv_nickname);
        mBtnFollow = (RevealFollowButton) headerView.findViewById(R.id.tv_follow);
        mTvDelete = (TextView) headerView.findViewById(R.id.tv_delete);
        mTvFrom = (TextView) headerView.findViewById(R.id.tv_from);
        mTvContent = (TextView) headerView.findViewById(R.id.tv_content);
        mTvTime = (TextView) headerView.findViewById(R.id.tv_time);
        mTvLike = (TextView) headerView.findViewById(R.id.tv_like);
        mTvComment = (TextView) headerView.findViewById(R.id.tv_comment);
        mTvShare = (TextView) headerView.findViewById(R.id.tv_share);
        mImageViews = (FeedMultiImageView) headerView.findViewById(R.id.ly_image_container);
        mTvTag = (TextView) headerView.findViewById(R.id.tv_tag);

        mRlLike = headerView.findViewById(R.id.rl_like);
        mLikeContainer = (FlexboxLayout) headerView.findViewById(R.id.ly_like_container);
        mBtnLike = (LikeButton) headerView.findViewById(R.id.btn_like);

        mTvEmpty = (TextView) headerView.findViewById(R.id.tv_empty);
    }

    @Override
    public FeedDetailPresenter createPresenter() {
        return new FeedDetailPresenterImpl();
    }

    @Override
    public Observable<GetFeedCommentResultResponse> getRequestObservable(ApiService apiService, int page, int pageSize) {
        // Fetches one page of comments for this feed's id. The page and pageSize values come from
        // the list base class.
        return apiService.getFeedComments(mFeed.getId(), page, pageSize);
    }

    @Override
    public void showEmpty(String msg) {
        // mTvEmpty is assigned in initHeader, and the null check covers calls that arrive before
        // the header is bound. Empty and error states share this one text view.
        if (mTvEmpty != null) {
            mTvEmpty.setText(msg);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String msg, int errorCode) {
        if (mTvEmpty != null) {
            mTvEmpty.setText(msg);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContent() {
        // Hides the empty or error text once comments are showing.
        super.showContent();
        if (mTvEmpty != null) {
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_feed_comment_list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The header view takes the first list positions, so the header count is subtracted to get
        // the adapter index. With one header, list position 3 maps to comment 2.
        final Comment comment = (Comment) getAdapter().getItem(position - getListView().getHeaderViewsCount());
        if (comment != null) {
            // The user's own comments offer copy or delete. Tapping anyone else's comment opens a
            // reply to it.
            if (comment.getCreator().getId().equals(Application.getUID())) {
                String[] items = {
                        getResources().getString(R.string.copy),
                        getResources().getString(R.string.delete)
                };
                new CustomDialog.Builder(this)
                        .setItems(
                                items,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // which is the index into items: 0 copies the text, and 1
                                        // deletes after a second confirmation.
                                        if (which == 0) {
                                            TDevice.copyTextToBoard(comment.getContent());
                                            Application.showToastShort(getString(R.string.tip_content_copy));
                                        } else if (which == 1) {
                                            handleDeleteComment(comment);
                                        }
                                    }
                                }).show();
            } else {
                showComment(comment);
            }
        }
    }

    private void handleDeleteComment(final Comment comment) {
        new CustomDialog.Builder(this)
                .setMessage(R.string.dialog_message_delete_comment)
                .setNegative(R.string.cancel, null)
                .setPositive(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                presenter.requestDeleteComment(comment);
                            }
                        }).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return super.onItemLongClick(parent, view, position, id);
    }

    public void clickSend(View v) {
        // Sends the inline field's trimmed text as a top-level comment with no reply target. Blank
        // text sends nothing.
        String comment = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        presenter.requestCommentFeed(mFeed, comment, null);
    }

    /**
     * 评论
     */
    public void clickShowComment(View v) {
        // Opens the comment dialog with no comment to reply to.
        showComment(null);
    }

    /**
     * 评论
     */
    private void showComment(final Comment originComment) {
        // A null originComment means a new top-level comment with the default hint. Otherwise the
        // hint is the reply prefix plus that comment's creator name, and the sent text is tied to
        // that comment.
        if (mFeed == null) {
            return;
        }
        CommentDialog dialog = new CommentDialog(this);
        String hint = originComment != null
                ? (getResources().getString(R.string.reply_prefix) + originComment
                .getCreator_name()) : getResources().getString(R.string.hint_input_comment);
        dialog.setEditTextHint(hint);
        dialog.setDialogListener(new CommentDialog.DialogListener() {

            @Override
            public void sendOnClick(String msg) {
                presenter.requestCommentFeed(mFeed, msg, originComment);
            }

            @Override
            public void onDialogShow() {
            }

            @Override
            public void onDialogDismiss() {
            }

            @Override
            public void cancelClick() {
            }
        });
        dialog.show();
    }

    @Override
    public void executeOnLoadLikes(List<User> likes) {
        // Earlier avatars are cleared first, because this runs again after each like or unlike
        // triggers requestLikes.
        mLikeContainer.removeAllViews();
        // The avatar size and margin match the cell width requestLikes uses to count columns.
        int imgHeight = (int) TDevice.dpToPixel(35.0f);
        int marginRight = (int) TDevice.dpToPixel(6.0f);
        for (User user : likes) {
            ImageView imageView = new ImageView(this);
            FlexboxLayout.LayoutParams imgParams = new FlexboxLayout.LayoutParams(imgHeight, imgHeight);
            imgParams.rightMargin = marginRight;
            ImageDisplay.displayAvatar(imageView, user.getAvatar());
            mLikeContainer.addView(imageView, imgParams);
        }
        // The like row is hidden when nobody has liked the feed.
        mRlLike.setVisibility(likes == null || likes.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void executeOnCommented(Comment comment) {
        // Appends the new comment, redraws the header from mFeed and hides the empty message,
        // since the list now has an entry.
        getAdapter().addItem(comment);
        setHeaderData();
        if (mTvEmpty != null) {
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void executeOnUnLikedFeed(long postion) {
        setHeaderData();
        // Marks the feed as updated for the caller and fetches the likers again after the change.
        data.putExtra(KEY_FLAG_UPDATE, true);
        setResult(Activity.RESULT_OK, data);
        requestLikes();
    }

    @Override
    public void executeOnDeletedFeed(Feed feed) {
        // Deleting the feed ends the screen, returning RESULT_OK with the delete flag set.
        data.putExtra(KEY_FLAG_DELETE, true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void executeOnLikedFeed(long postion) {
        setHeaderData();
        data.putExtra(KEY_FLAG_UPDATE, true);
        setResult(Activity.RESULT_OK, data);
        requestLikes();
    }

    @Override
    public void executeOnUnFollowedUser(String userId) {
        setHeaderData();
        data.putExtra(KEY_FLAG_UPDATE, true);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void executeOnFollowedUser(String userId) {
        setHeaderData();
        data.putExtra(KEY_FLAG_UPDATE, true);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void executeOnLoadFeed(Feed feed) {
        // Replaces the passed-in feed with the fetched copy, then redraws the header from it.
        mFeed = feed;
        setHeaderData();
    }

    @Override
    public void executeOnDeletedComment(Comment comment) {
        // The comment count is lowered here rather than fetched again. When the adapter has no
        // comments left, the empty message is shown.
        mFeed.setComments_count(mFeed.getComments_count() - 1);
        setHeaderData();
        getAdapter().removeItem(comment);
        if (getAdapter().getDataSize() <= 0) {
            showEmpty(getListEmpty());
        }
    }

    @Override
    protected boolean needDivider() {
        return false;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void onClickImage(FeedMultiImageView view, View clickedView, List<View> list, int position, ArrayList<Media> mediaList) {
        // Opens a preview over the tapped image, starting at its position in the feed's media
        // list.
        new ImagePreviewDialog(this, view, mediaList, position).show();
    }
}
