/*
 * Drives a paged RecyclerView screen with pull-to-refresh: init builds a staggered grid, wires the
 * scroll listener and adapter, runs the two subclass hooks, and starts the first refresh.
 * requestData hands each request to the presenter, whose answer comes back through
 * executeOnLoadData, executeOnLoadFinish and executeOnLoadError. executeOnLoadData and
 * executeOnLoadFinish(int) ignore pages other than mCurrentPage. After a network page lands, and
 * whenever the endless scroll listener reports the end, tryLoadMore asks for the next page only
 * while mState is idle and the adapter is in its load-more or error state.
 */
package com.obnorel.android.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.recycler.scroll.EndlessRecyclerOnScrollListener;

/**
 * 所有List页面的基类Activity
 * UI层面：
 * 1：下拉刷新
 * 2：上拉加载更多
 * 提供： RecyclerBaseAdapter 作为数据源
 */

public abstract class BaseRecyclerClientActivity<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>, V extends BaseListClientView<RESULT, RESP>, P extends BaseListClientPresenter<RESULT, RESP, V>> extends MBaseActivity<V, P>
        implements IRefreshableFragment, BaseListClientView<RESULT, RESP>, SwipeRefreshLayout.OnRefreshListener, RecyclerBaseAdapter.OnRecyclerViewItemClickListener {
    protected RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshView;
    private RecyclerBaseAdapter mAdapter;
    protected static final String TAG = "BaseRecyclerActivity";

    /**
     * Column count of the staggered grid; subclasses change it through getSpanCount.
     */
    public static final int DEFAULT_SPAN_COUNT = 2;
    //滑动监视器
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            // The listener itself decides when the end is reached, so tryLoadMore here checks only
            // state and not the scroll position.
            super.onLoadNextPage(view);
            tryLoadMore();
        }
    };

    private void tryLoadMore() {
        // 空闲状态下，列表可加载更多(1)或加载出错(5)时加载下一页
        if (mState == STATE_NONE) {
            // Needs at least one row, so an empty list never pages on its own.
            if (mAdapter != null && (mAdapter.getState() == RecyclerBaseAdapter.STATE_LOAD_MORE || mAdapter.getState() == RecyclerBaseAdapter.STATE_NETWORK_ERROR) && mAdapter.getDataSize() > 0) {
                Log.e(TAG, "tryLoadMore:" + mAdapter.getState());
                loadMore();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_refresh_recycler_view;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // setHasFixedSize lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRefreshView.setColorSchemeResources(R.color.main_red, R.color.main_blue);
        mRefreshView.setOnRefreshListener(this);
        // Runs after the layout manager is set but before the adapter, so decorations or another
        // layout manager can be put in first.
        onInitRecyclerView();
        RecyclerBaseAdapter adapter = getAdapter();
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // Runs after the adapter is attached and before the first refresh.
        onInitAfter();
        if (refreshWhenInit()) {
            refresh(true);
        }
    }

    protected void onInitRecyclerView() {

    }

    protected void onInitAfter() {

    }

    protected int getSpanCount() {
        return DEFAULT_SPAN_COUNT;
    }

    protected boolean refreshWhenInit() {
        return true;
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 获取Adapter
     */

    protected RecyclerBaseAdapter getAdapter() {
        // Creates the adapter once and then returns that same instance; a null from
        // generateAdapter throws at once.
        if (mAdapter == null) {

            if ((mAdapter = generateAdapter()) == null) {
                throw new NullPointerException("you must return a adapter object in generateAdapter() method.");
            }
        }
        return mAdapter;
    }

    /**
     * 子类必须创建Adapter继承自RecyclerBaseAdapter
     *
     * @return RecyclerBaseAdapter对象
     */
    protected abstract RecyclerBaseAdapter generateAdapter();

    /**
     * 是否显示列表项分割线
     */

    protected boolean needDivider() {
        return true;
    }

    @Override
    public void refresh() {
        refresh(false);
    }

    @Override
    protected void requestData(int page, boolean isCache, boolean isByPull) {
        // Unlike the fragment, this does not call the super version, so the request goes only to
        // the presenter.
        presenter.requestList(isCache, isByPull, page);
    }

    /**
     * 下拉刷新列表
     */

    @Override
    public void onRefresh() {
        // A swipe refreshes without cache, marked as a pull.
        refresh(false, true);
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void executeOnLoadFinish(int page) {
        // A finish for a page other than mCurrentPage is ignored, so it cannot mark the screen
        // idle while a newer request is still running.
        if (mCurrentPage != page) {
            return;
        }
        mState = STATE_NONE;
        mRefreshView.setRefreshing(false);
    }

    @Override
    public int getPageSize() {
        return TDevice.getPageSize();
    }

    @Override
    public void showEmpty(String emptyTips) {
        // Only clears the rows; the adapter state is left unchanged, and tryLoadMore's row-count
        // check keeps an empty list from paging.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        super.showEmpty(emptyTips);
    }

    @Override
    public void showLoading() {
        // Once the swipe layout exists, loading shows its spinner over the content instead of the
        // full loading view.
        if (mRefreshView != null) {
            showContent();
            mRefreshView.setRefreshing(true);
        } else {
            super.showLoading();
        }
    }

    /**
     * 分页加入数据
     *
     * @param page          本页
     * @param data          加载的数据
     * @param responseCache 是否是缓存
     */

    @Override
    public void executeOnLoadData(int page, IPagerResult data, boolean responseCache) {
        Log.e(TAG, "executeOnLoadData：" + mCurrentPage + "page:" + page);
        // Drops replies for any page but mCurrentPage, so a late answer cannot add rows to a newer
        // list.
        if (mCurrentPage != page) {
            Log.e(TAG, "executeOnLoadData skip error page.");
            return;
        }
        // First page: handleClearLoadFirstPage empties the list, then a last page ends as NO_MORE
        // or LESS_ONE_PAGE by needShowNoMore, and a full page as LOAD_MORE when needLoadMore
        // allows.
        if (page <= 1) {
            handleClearLoadFirstPage(data);
            if (handleIsLastPage(data, getPageSize())) {
                if (needShowNoMore(data.getLoadPageSize())) {
                    mAdapter.setState(RecyclerBaseAdapter.STATE_NO_MORE);
                } else {
                    mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                }
            } else {
                if (needLoadMore()) {
                    mAdapter.setState(RecyclerBaseAdapter.STATE_LOAD_MORE);
                } else {
                    mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                }
            }
        } else {
            // Later page: a last page becomes NO_MORE, and a full page stays LOAD_MORE.
            if (handleIsLastPage(data, getPageSize())) {
                if (page <= 1) {
                    if (needShowNoMore(data.getLoadPageSize())) {
                        mAdapter.setState(RecyclerBaseAdapter.STATE_NO_MORE);
                    } else {
                        mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                    }
                } else {
                    if (needLoadMore()) {
                        mAdapter.setState(RecyclerBaseAdapter.STATE_NO_MORE);
                    } else {
                        mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                    }
                }
            } else {
                if (needLoadMore()) {
                    mAdapter.setState(RecyclerBaseAdapter.STATE_LOAD_MORE);
                } else {
                    mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                }
            }
        }
        // Cached rows force LESS_ONE_PAGE, so no next page is asked for until fresh network data
        // arrives.
        if (responseCache) {
            mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
        }
        if (appendDataToFront()) {
            mAdapter.addData(0, data.getLoadItems());
        } else {
            mAdapter.addData(data.getLoadItems());
        }
        mAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
        // Checks for the next page right away after a network page, because a short list may not
        // scroll at all and so would never reach the listener.
        if (!responseCache) {
            tryLoadMore();
        }
    }

    /**
     * Uses ListUtils with getPageSize(); overriders decide the last page by their own rule.
     */
    protected boolean handleIsLastPage(IPagerResult data, int size) {
        return ListUtils.checkIsLastPage(data, getPageSize());
    }

    /**
     * Hook that by default drops all rows before a first page is added; subclasses override it to
     * keep some rows.
     */
    protected void handleClearLoadFirstPage(IPagerResult data) {
        mAdapter.clear();
    }

    private void notifyDataSetChanged() {
    }

    /**
     * When true, a new page is put at index 0 instead of being added after the existing rows.
     */
    protected boolean appendDataToFront() {
        return false;
    }

    /**
     * 当加载出错时执行的方法
     *
     * @param message     错误信息
     * @param errorCode   错误码
     * @param isRelogin   是否需要登录
     */

    @Override
    public void executeOnLoadError(String message, int errorCode, int page, boolean isRelogin) {
        // This method has no page check, so any error reply changes the state. A relogin error
        // leaves everything unchanged.
        if (!isRelogin) {
            if (TDevice.hasInternet()) {
                if (TextUtils.isEmpty(message)) {
                    message = getResources().getString(R.string.tip_server_error);
                }
            } else {
                // Without a connection the no-internet text always replaces the message.
                message = getResources().getString(R.string.tip_no_internet);
            }
            // The first page shows the error view only when there are no rows, and otherwise a
            // toast; a later page switches to NETWORK_ERROR so the next end-of-list scroll asks
            // again.
            if (page <= 1) {
                mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                if (mAdapter.getDataSize() <= 0) {
                    showError(message, errorCode);
                } else {
                    Application.showToastShort(message);
                }
            } else {
                mAdapter.setState(RecyclerBaseAdapter.STATE_NETWORK_ERROR);
            }
        }
    }

    @Override
    public boolean isNeedCacheData() {
        return true;
    }

    @Override
    public long getCacheExpire() {
        // The product is 36,000,000.
        return 60 * 60 * 10000;
    }

    /**
     * 最后一页时是否显示没有更多的提示
     *
     * @param loadPageSize 本次加载结果的pagesize
     */
    protected boolean needShowNoMore(int loadPageSize) {
        return false;
    }

    /**
     * When false, pages never enter LOAD_MORE, so nothing beyond the first page is loaded
     * automatically.
     */
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public IPagerResult getGenerateUIData(RESP data) {
        return null;
    }

    @Override
    public RESP parseCacheData(String cacheData) {
        return null;
    }

    @Override
    public int getCacheType() {
        return 1;
    }

    @Override
    protected boolean hasBackButton() {
        // List screens show a back button in the toolbar by default.
        return true;
    }

    /**
     * By default a tap on an item does nothing; subclasses override this to handle it.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

}
