/*
 * Shows a paged list of feeds in one of three modes fixed by its arguments: the followed-users
 * home feed, a single tag's feed with a tag header above the list, or the general square feed. The
 * base list fragment drives loading and caching, calling getRequestObservable for each page and
 * parseCacheData for cached JSON. A presenter sends the follow, like, delete and tag-info requests
 * and reports back through the executeOn methods. Row actions arrive from the adapter through the
 * delegate callbacks, most of which first require sign-in, while follow changes, new posts and
 * sign-in or sign-out arrive as events that patch or reload the list.
 */
package com.obnorel.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.FeedTagListActivity;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.adapter.FeedAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetFeedListResultResponse;
import com.obnorel.android.api.result.GetFeedListResult;
import com.obnorel.android.base.BaseListClientFragment;
import com.obnorel.android.event.AccountSignInEvent;
import com.obnorel.android.event.AccountSignOutEvent;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.FollowUserChangedEvent;
import com.obnorel.android.event.PublishFeedSuccessEvent;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Tag;
import com.obnorel.android.mvp.feed.FeedListPresenter;
import com.obnorel.android.mvp.feed.FeedListPresenterImpl;
import com.obnorel.android.mvp.feed.FeedListView;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.widget.CustomDialog;
import com.obnorel.android.widget.FeedMultiImageView;
import com.obnorel.android.widget.RevealFollowButton;
import com.midatia.common.base.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class FeedListFragment
        extends BaseListClientFragment<GetFeedListResult, GetFeedListResultResponse, FeedListView, FeedListPresenter>
        implements FeedListView, FeedAdapter.FeedOperationDelegate, ViewPositionAnimator.PositionUpdateListener {
    /**
     * Argument key holding the Tag; when it is present the fragment runs in tag mode.
     */
    private static final String KEY_TAG = "key_tid";

    /**
     * Argument key for the home flag, read into forFollow; newHome sets it true and newInstance
     * sets it false.
     */
    private static final String KEY_4_HOME = "key_4_home";

    /**
     * Request codes passed to ActivityHelper; of these, only REQUEST_SIGN_CODE is acted on in
     * onActivityResult here.
     */
    private static final int REQUEST_TAG_LIST = 1;
    private static final int REQUEST_DETAIL = 2;
    private static final int REQUEST_SIGN_CODE = 3;

    /**
     * Non-null only in tag mode, and replaced by the server's copy once tag info loads.
     */
    private Tag tag;

    /**
     * True for the home feed; in getRequestObservable this check wins over the tag check.
     */
    private boolean forFollow;

    /**
     * Header views, set only when the tag header is inflated and null otherwise; the null checks
     * on mTvEmpty depend on this.
     */
    private ImageView mIvLogo;
    private TextView mTvName;
    private TextView mTvDesc;
    private TextView mTvVisitCount;
    private TextView mTvFollowCount;
    private RevealFollowButton mBtnFollow;
    private TextView mTvEmpty;

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public String getCacheKey() {
        // Gives separate caches per tag, mode and user, with 0 standing in for the tag id when
        // there is no tag. Example: the square feed for a uid of 42 gives feed_list_0_false_42,
        // and tag 7 for the same user gives feed_list_7_false_42.
        return String.format("feed_list_%s_%s_%s", tag != null ? tag.getId() : 0, forFollow, Application.getUID());
    }

    @Override
    public GetFeedListResultResponse parseCacheData(String cacheData) {
        // Gson builds the nested RESP type from the cached JSON string.
        return new Gson().fromJson(cacheData, RESP.class);
    }

    @Override
    public FeedListPresenter createPresenter() {
        return new FeedListPresenterImpl();
    }

    static class RESP extends GetFeedListResultResponse {
    }

    /**
     * Builds a tag-mode instance; the tag travels as a Parcelable argument.
     */
    public static FeedListFragment newInstance(Tag tag) {
        FeedListFragment fragment = new FeedListFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_TAG, tag);
        args.putBoolean(KEY_4_HOME, false);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds the home-feed instance; no tag is stored, so tag mode stays off.
     */
    public static FeedListFragment newHome() {
        FeedListFragment fragment = new FeedListFragment();

        Bundle args = new Bundle();
        args.putBoolean(KEY_4_HOME, true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields keep their defaults, which selects the square feed.
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getParcelable(KEY_TAG);
            forFollow = args.getBoolean(KEY_4_HOME, false);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }

    @Override
    protected void onBeforeSetHeaders(ListView mListView) {
        super.onBeforeSetHeaders(mListView);
        // Only tag mode gets this header, added before the base class sets its own headers. It
        // holds the tag details, the follow button and an inline text used for empty and error
        // messages.
        if (isForTagList()) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_tag_feed, null);
            mIvLogo = header.findViewById(R.id.iv_logo);
            mTvName = header.findViewById(R.id.tv_name);
            mTvDesc = header.findViewById(R.id.tv_desc);
            mTvFollowCount = header.findViewById(R.id.tv_follow_count);
            mTvVisitCount = header.findViewById(R.id.tv_visit_count);
            mBtnFollow = (RevealFollowButton) header.findViewById(R.id.tv_follow);
            // When isUnable returns true the toggle is blocked and sign-in opens instead;
            // otherwise the new follow state is sent to the presenter for the current tag.
            mBtnFollow.setCallback(new RevealFollowButton.OnFollowCallback() {
                @Override
                public void onFollowChanged(boolean isFollowed) {
                    presenter.requestFollowTag(isFollowed, tag);
                }

                @Override
                public boolean isUnable() {
                    if (!Application.hasAccessToken()) {
                        ActivityHelper.goSignIn(getActivity(), -1);
                        return true;
                    }
                    return false;
                }
            });
            mTvEmpty = header.findViewById(R.id.tv_empty);
            mListView.addHeaderView(header);
        }
    }


    private boolean isForTagList() {
        return tag != null;
    }

    @Override
    public Observable<GetFeedListResultResponse> getRequestObservable(ApiService service, int page, int pageSize) {
        // Home and square feeds page by cursor: after page 1 the id of the last loaded feed is
        // passed as max_id. On the first page, or with an empty list, 0 is sent.
        long maxId = 0;
        if (page > 1) {
            List<Feed> data = ((FeedAdapter) getAdapter()).getData();
            if (data != null && data.size() > 0) {
                maxId = data.get(data.size() - 1).getId();
            }
        }
        // The home check comes first, so a tag passed together with the home flag is ignored. Tag
        // feeds page by page number rather than by max_id.
        if (forFollow) {
            return service.getHomeFeedList(0, maxId, pageSize);
        } else if (isForTagList()) {
            return service.getTagFeedList(tag.getId(), page, pageSize);
        } else {
            return service.getFeedList(0, maxId, pageSize);
        }
    }

    @Override
    protected boolean checkIsLastPage(IPagerResult result) {
        // A page that loaded nothing ends paging even if the base rule would continue.
        if (result.getLoadPageSize() <= 0) {
            return true;
        }
        return super.checkIsLastPage(result);
    }

    @Override
    protected void requestData(int page, boolean isCache, boolean isByPull) {
        super.requestData(page, isCache, isByPull);
        // Tag details are fetched with the first page, and on later first-page loads only while no
        // earlier fetch has completed.
        if (isForTagList() && page <= 1 && !hasLoadTagInfo) {
            presenter.requestTagInfo(tag.getId());
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // List positions count the header rows, so these are subtracted; with the tag header
        // present, position 1 maps to item 0.
        Feed feed = (Feed) getAdapter().getItem(position - getListView().getHeaderViewsCount());
        if (feed != null) {
            ActivityHelper.goFeedDetail(this, feed, REQUEST_DETAIL);
        }
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_feed_list);
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new FeedAdapter(this);
    }

    @Override
    public void onClickTag(Tag tag) {
        ActivityHelper.goFeedTagList(this, tag, REQUEST_TAG_LIST);
    }

    @Override
    public void onClickFollowChanged(boolean isFollow, Feed feed) {
        // Signed-out users are sent to sign-in and no request is made.
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        presenter.requestFollowUser(isFollow, feed);
    }

    @Override
    public void onClickLikeChanged(boolean isLiked, Feed feed) {
        if (!Application.hasAccessToken()) {
            // When signed out, the flag is set to the opposite of the requested state and the list
            // redrawn, so the row does not keep a like that was never sent.
            feed.setIs_liked(!isLiked);
            getAdapter().notifyDataSetChanged();
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        presenter.requestLikeFeed(isLiked, feed);
    }

    @Override
    public void onClickDelete(final Feed item) {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        // The delete request runs only after the user confirms in the dialog.
        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.dialog_delete_feed_message)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestDeleteFeed(item);
                    }
                })
                .show();
    }

    @Override
    public boolean isFollowUnEnable() {
        // Returning true tells the caller to block the follow toggle, and sign-in opens as a side
        // effect.
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return true;
        }
        return false;
    }

    @Override
    public void executeOnFollowedUser(String followerId) {
        // Posted so that every subscriber, which can include onEventFollowUserChanged below,
        // updates rows for that user.
        EventHelper.postEvent(new FollowUserChangedEvent(followerId, true));
    }

    @Override
    public void executeOnFollowedTag(Tag tag) {
    }

    @Override
    public void executeOnUnFollowedUser(String followerId) {
        EventHelper.postEvent(new FollowUserChangedEvent(followerId, false));
    }

    @Override
    public void executeOnUnFollowedTag(Tag tag) {
    }


    /**
     * In the home feed a follow change alters which feeds belong in the list, so the list reloads.
     * In the other modes only the follow state of that user's rows in the adapter is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFollowUserChanged(FollowUserChangedEvent event) {
        if (!event.isFollow()) {
            if (forFollow) {
                refresh(true);
            } else {
                ((FeedAdapter) getAdapter()).setUnFollowUID(event.getUid());
            }
        } else {
            if (forFollow) {
                refresh(true);
            } else {
                ((FeedAdapter) getAdapter()).setFollowUID(event.getUid());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFeedPublish(PublishFeedSuccessEvent event) {
        // Published feeds are added only while signed in. An empty list first switches from the
        // empty view to content so that the new row is visible.
        if (event.pe != null && Application.hasAccessToken()) {
            if (getAdapter().getDataSize() <= 0) {
                showContent();
            }
            ((FeedAdapter) getAdapter()).tryAddLocalFeed(event.pe);
        }
    }

    @Override
    public void executeOnLikedFeed(long fid) {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void executeOnUnLikedFeed(long fid) {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void executeOnDeletedFeed(Feed feed) {
        // Removing the last feed brings back the empty message.
        getAdapter().removeItem(feed);
        if (getAdapter().getDataSize() <= 0) {
            showEmpty(getListEmpty());
        }
    }

    @Override
    public void showEmpty(String msg) {
        // In tag mode the message goes into the header text so the tag details stay on screen;
        // before the header exists, nothing is shown.
        if (!isForTagList()) {
            super.showEmpty(msg);
        } else if (mTvEmpty != null) {
            mTvEmpty.setText(msg);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String msg, int type) {
        // Errors in tag mode use the same header text as the empty message.
        if (!isForTagList()) {
            super.showError(msg, type);
        } else if (mTvEmpty != null) {
            mTvEmpty.setText(msg);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        // Hides any header message that showEmpty or showError left visible.
        if (mTvEmpty != null) {
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Set once tag info arrives; requestData checks it to avoid fetching again.
     */
    private boolean hasLoadTagInfo;

    @Override
    public void executeOnLoadTagInfo(Tag tag) {
        // Ignored outside tag mode, where the header views are null.
        if (isForTagList()) {
            hasLoadTagInfo = true;
            this.tag = tag;
            ImageDisplay.display(mIvLogo, tag.getIcon());
            mTvName.setText(tag.getName());
            mTvDesc.setText(tag.getMemo());
            // Each count is concatenated with an empty string so that text is passed to setText.
            mTvVisitCount.setText("" + tag.getView_count());
            mTvFollowCount.setText("" + tag.getFollowers_count());
            mBtnFollow.setFollowed(tag.isFollowed(), false);
        }
    }

    @Override
    public void onClickImage(FeedMultiImageView multiImageView, View itemView, List<View> guides, int index, ArrayList<Media> dataList) {
        // Opens a preview dialog over the tapped list of media, starting at index.
        new ImagePreviewDialog(getActivity(), multiImageView, dataList, index).show();
    }

    @Override
    public void onPositionUpdate(float positionFraction, boolean settling) {
        // Forwards preview animation progress to whichever of the two host activity types holds
        // this fragment; any other host gets nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onPositionUpdate(positionFraction, settling);
        } else if (getActivity() instanceof FeedTagListActivity) {
            ((FeedTagListActivity) getActivity()).onPositionUpdate(positionFraction, settling);
        }
    }

    @Override
    protected void onClickGoSignIn() {
        ActivityHelper.goSignIn(this, REQUEST_SIGN_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the sign-in started by onClickGoSignIn posts the sign-in
        // event, and only if a token now exists.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SIGN_CODE && Application.hasAccessToken()) {
            EventHelper.postEvent(new AccountSignInEvent());
        }
    }

    @Override
    public void onAccountSignIn(AccountSignInEvent event) {
        super.onAccountSignIn(event);
        // The cache key and the list contents depend on the signed-in user, so both account events
        // force a reload.
        tryToRefresh(true, true);
    }

    @Override
    public void onAccountSignOut(AccountSignOutEvent event) {
        super.onAccountSignOut(event);
        tryToRefresh(true, true);
    }
}
