/*
 * Shows the signed-in user's followed users as a paged, one-column list and lets each row be
 * swiped open to unfollow that user. The base recycler activity drives loading through
 * getRequestObservable and builds the list through generateAdapter. A delete tap on a row reaches
 * onClickDelete, which asks the presenter to unfollow. When the unfollow succeeds, the presenter
 * calls executeOnUnFollowedUser, which drops the row, shows the empty tip once nothing is left,
 * and posts a FollowUserChangedEvent. A single adapter instance, created lazily, is shared by list
 * setup and swipe setup.
 */
package com.obnorel.android.activity;

import android.os.Bundle;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.adapter.FollowingUserItemTouchHelperCallback;
import com.obnorel.android.adapter.FollowingUserListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.BaseRecyclerClientActivity;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.FollowUserChangedEvent;
import com.obnorel.android.model.User;
import com.obnorel.android.mvp.user.FollowingUserListPresenter;
import com.obnorel.android.mvp.user.FollowingUserListPresenterImpl;
import com.obnorel.android.mvp.user.FollowingUserListView;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.midatia.common.base.RecyclerBaseAdapter;

import rx.Observable;

public class FollowingUserListActivity
        extends BaseRecyclerClientActivity<GetBaseListResult<User>, GetBaseListResultClientResponse<GetBaseListResult<User>>, FollowingUserListView, FollowingUserListPresenter> implements FollowingUserListView, FollowingUserListAdapter.FollowingUserDelegate {

    /**
     * Created on first use by getDragAdapter, so generateAdapter and onInitAfter get the same
     * instance. The activity passes itself in as the delegate that receives delete clicks.
     */
    private FollowingUserListAdapter mDragAdapter;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getSpanCount() {
        // A span count of 1 puts one user on each row.
        return 1;
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<User>>> getRequestObservable(ApiService apiService, int pageNumber, int pageSize) {
        // Always loads the signed-in user's follow list, paged by page number and page size.
        return apiService.getFollowingUsers(Application.getUID(), pageNumber, pageSize);
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_following_list);
    }

    @Override
    protected RecyclerBaseAdapter generateAdapter() {
        return getDragAdapter();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setActionBarTitle(R.string.title_my_following);
    }

    @Override
    protected void onInitAfter() {
        super.onInitAfter();
        // One swipe helper is attached to the list's recycler view and also handed to the adapter,
        // so the gestures and the adapter's rows work through the same helper instance.
        FollowingUserItemTouchHelperCallback callback = new FollowingUserItemTouchHelperCallback();
        ItemTouchHelperExtension mItemTouchHelper = new ItemTouchHelperExtension(callback);
        mItemTouchHelper.attachToRecyclerView(getRecyclerView());
        getDragAdapter().setTouchHelper(mItemTouchHelper);
    }

    private FollowingUserListAdapter getDragAdapter() {
        if (mDragAdapter == null) {
            mDragAdapter = new FollowingUserListAdapter(this);
        }
        return mDragAdapter;
    }

    @Override
    public FollowingUserListPresenter createPresenter() {
        return new FollowingUserListPresenterImpl();
    }

    @Override
    public void onClickDelete(User user) {
        // Only sends the request. The row stays in the list until the presenter calls
        // executeOnUnFollowedUser back on success.
        presenter.requestUnFollow(user);
    }

    @Override
    public void executeOnUnFollowedUser(User user) {
        // Updates the list in place instead of reloading it. If removing this user takes the size
        // from 1 to 0, the empty tip replaces the list. The event carries the user id and false,
        // so subscribers elsewhere can mark that user as no longer followed.
        getAdapter().removeItem(user);
        if (getAdapter().getDataSize() <= 0) {
            showEmpty(getListEmpty());
        }
        EventHelper.postEvent(new FollowUserChangedEvent(user.getId(), false));
    }

}
