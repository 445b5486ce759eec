/*
 * Drives a paged ListView with pull-to-refresh: initViews wires the list, the adapter and the
 * SwipeRefreshLayout, then starts the first refresh. Requests go through requestData to the
 * presenter, which answers through executeOnLoadData, executeOnLoadFinish and executeOnLoadError;
 * each callback that takes a page drops any answer whose page is not mCurrentPage.
 * executeOnLoadData sets the adapter's footer state and adds the rows. tryLoadMore runs on every
 * scroll and after each finished page, and asks for the next page only while mState is idle and
 * the adapter state allows it. Subclasses supply the adapter through generateAdapter and tune
 * paging through the boolean hooks.
 */
package com.obnorel.android.base;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

/**
 * 包含ListView实现下拉刷新与加载更多的基类Fragment
 */

public abstract class BaseListClientFragment<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>, V extends BaseListClientView<RESULT, RESP>, P extends BaseListClientPresenter<RESULT, RESP, V>> extends MBaseFragment<V, P>
        implements AdapterView.OnItemLongClickListener,
        IRefreshableFragment, BaseListClientView<RESULT, RESP>, SwipeRefreshLayout.OnRefreshListener {

    protected static final String TAG = "BaseListFragment";
    /**
     * Time of the last accepted item click from System.currentTimeMillis; it starts at 0, so the
     * first click always passes the throttle.
     */
    private long lastClickTime;
    private static final long MIN_CLICK = 1000;
    ListView mListView;
    SwipeRefreshLayout mRefreshView;
    private ListBaseAdapter mAdapter;
    /**
     * onScroll fires for every scroll step and also at layout, so the guards inside tryLoadMore
     * are what stop repeated requests.
     */
    protected AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            tryLoadMore();
        }
    };

    private void tryLoadMore() {
        // 空闲状态下，列表可加载更多(1)或加载出错(5)且已滑到接近底部时加载下一页
        if (mState == STATE_NONE) {
            if (mAdapter != null && (mAdapter.getState() == RecyclerBaseAdapter.STATE_LOAD_MORE || mAdapter.getState() == RecyclerBaseAdapter.STATE_NETWORK_ERROR) && mAdapter.getDataSize() > 0) {
                // Fires within five rows of the end; with getCount() 20, a last visible position
                // of 15 or more triggers loadMore.
                if (mListView.getLastVisiblePosition() >= (mListView.getCount() - 5)) {
                    Log.e(TAG, "load more:" + mState + " adapter state:" + mAdapter.getState() + " page:" + mCurrentPage);
                    loadMore();
                }
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_refresh_list_view;
    }

    protected void showRefresh() {
        mRefreshView.setRefreshing(true);
    }

    @Override
    protected void onReCreateView(View view) {
        // When the view is rebuilt while a refresh or load-more was under way, the current page is
        // asked for again, since the old view's spinner and callbacks are gone; a refresh is
        // re-sent as a pull so the swipe spinner shows. mAdapter must already exist here, because
        // the else branch reads it without a null check.
        if ((mLceView != null && mLceView.isLoading()) || mState == STATE_REFRESH) {
            requestData(mCurrentPage, false, true);
        } else if (mAdapter.getState() == RecyclerBaseAdapter.STATE_LOAD_MORE || mState == STATE_LOADMORE) {
            requestData(mCurrentPage, false, false);
        }
        super.onReCreateView(view);
    }

    /**
     * 初始化控件
     *
     * @param view 根布局
     */
    @Override
    protected void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.list_view);
        mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        // Runs before setAdapter because older Android versions only let a ListView take header
        // views before its adapter is set.
        onBeforeSetHeaders(mListView);
        mListView.setOnScrollListener(mScrollListener);
        mListView.setAdapter(getAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickInnerItem(parent, view, position, id);
            }
        });
        mListView.setOnItemLongClickListener(this);
        mRefreshView.setColorSchemeResources(R.color.main_red, R.color.main_blue);
        mRefreshView.setOnRefreshListener(this);
        if (!needDivider()) {
            mListView.setDividerHeight(0);
        }
        // refresh(true) lets the first load use cached data, if any is present.
        if (refreshWhenInitViews()) {
            refresh(true);
        }
    }

    protected boolean refreshWhenInitViews() {
        return true;
    }

    protected void onBeforeSetHeaders(ListView listView) {

    }

    protected ListView getListView() {
        return mListView;
    }

    /**
     * 获取Adapter
     */

    protected ListBaseAdapter getAdapter() {
        // Builds the adapter once and then always hands back that same instance, so every method
        // here works on one list; a null from generateAdapter fails at once instead of later in
        // the list.
        if (mAdapter == null) {

            if ((mAdapter = generateAdapter()) == null) {
                throw new NullPointerException("you must return a adapter object in generateAdapter() method.");
            }
        }
        return mAdapter;
    }

    /**
     * 子类必须创建Adapter继承自ListBaseAdapter
     *
     * @return ListBaseAdapter对象
     */
    protected abstract ListBaseAdapter generateAdapter();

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
        // The super call runs first and only then is the presenter asked, so any state that call
        // sets is in place before a response can arrive.
        super.requestData(page, isCache, isByPull);
        presenter.requestList(isCache, isByPull, page);
    }

    /**
     * 松开手刷新列表
     */

    @Override
    public void onRefresh() {
        // A swipe refreshes without cache and marks the request as a pull.
        refresh(false, true);
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void executeOnLoadFinish(int page) {
        // A finish for an older page is ignored, so it cannot reset mState while the current
        // request is still loading.
        if (mCurrentPage != page) {
            return;
        }
        mState = STATE_NONE;
        mRefreshView.setRefreshing(false);
        // Checks again right after a page lands, because a short list may already be scrolled near
        // the bottom and no further scroll event would fire. A failed page (state 5) waits for the
        // next scroll instead.
        if (mAdapter != null && mAdapter.getState() != RecyclerBaseAdapter.STATE_NETWORK_ERROR) {
            tryLoadMore();
        }
    }

    void clickInnerItem(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that come 1000 ms or less after the last accepted one are dropped. For example,
        // with a click taken at 5000, a click at 5600 is ignored and one at 6001 goes through.
        // Dropped clicks do not move lastClickTime.
        if (System.currentTimeMillis() - lastClickTime > MIN_CLICK) {
            lastClickTime = System.currentTimeMillis();
            onItemClick(parent, view, position, id);
        }
    }

    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 当ListView长按时执行
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning false leaves the long press unconsumed, so the ListView may still deliver a
        // normal click after it.
        return false;
    }

    @Override
    public int getPageSize() {
        return TDevice.getPageSize();
    }

    @Override
    public void refresh(boolean isNeedCache) {
        super.refresh(isNeedCache);
        Log.e(TAG, "refresh :" + mCurrentPage);
    }

    @Override
    public void refresh(boolean isNeedCache, boolean isByPull) {
        super.refresh(isNeedCache, isByPull);
    }

    @Override
    public void loadMore() {
        super.loadMore();
    }

    @Override
    public void showLoading() {
        // Once the swipe layout exists, loading shows its spinner over the current content instead
        // of the full loading view; before initViews it is null, and the base loading view is
        // used.
        if (mRefreshView != null) {
            showContent();
            mRefreshView.setRefreshing(true);
        } else {
            super.showLoading();
        }
    }

    @Override
    public void showEmpty(String emptyTips) {
        mAdapter.clear();
        // This state keeps tryLoadMore from firing on the empty list, because that method only
        // acts on the load-more and error states.
        mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
        mAdapter.notifyDataSetChanged();
        super.showEmpty(emptyTips);
    }

    @Override
    public void executeOnLoadData(int page, IPagerResult data, boolean responseCache) {
        Log.e(TAG, "executeOnLoadData :" + mCurrentPage + " ->" + page);
        // A reply for any page other than mCurrentPage is dropped, so a late reply cannot mix old
        // rows into the list.
        if (mCurrentPage != page) {
            Log.e(TAG, "executeOnLoadData skip error page.");
            return;
        }
        Log.e(TAG, "executeOnLoadData update list.");
        // First page: rows are cleared unless the hook says no. A last page ends with NO_MORE only
        // when needShowNoMore agrees, and otherwise with LESS_ONE_PAGE, which shows no footer
        // prompt.
        if (page <= 1) {
            if (checkNeedClearAdapter(page, responseCache, data, mAdapter)) {
                mAdapter.clear();
            }
            if (checkIsLastPage(data)) {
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
            // Later page: a last page becomes NO_MORE, while a full page stays LOAD_MORE so that
            // scrolling can fetch the next one.
            if (checkIsLastPage(data)) {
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
        // Cached rows never allow load-more; paging starts only after the network reply for the
        // same page sets its own state.
        if (responseCache) {
            mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
        }
        if (appendDataToFront()) {
            mAdapter.addData(0, data.getLoadItems());
        } else {
            // The state is set before the rows are added, so the single notifyDataSetChanged below
            // redraws both rows and footer together.
            mAdapter.addData(data.getLoadItems());
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean appendDataToFront() {
        return false;
    }

    /**
     * Hook for subclasses to keep existing rows on a first-page reply; by default the list is
     * always replaced.
     */
    protected boolean checkNeedClearAdapter(int page, boolean responseCache, IPagerResult data, ListBaseAdapter mAdapter) {
        return true;
    }

    protected boolean needLoadMore() {
        return true;
    }

    /**
     * By default a short last page shows no "no more" footer; overriders get the size of the
     * loaded page to decide.
     */
    protected boolean needShowNoMore(int loadPageSize) {
        return false;
    }

    /**
     * Uses ListUtils with the device page size from getPageSize.
     */
    protected boolean checkIsLastPage(IPagerResult data) {
        return ListUtils.checkIsLastPage(data, getPageSize());
    }

    @Override
    public void executeOnLoadError(String message, int errorCode, int page, boolean isRelogin) {
        if (mCurrentPage != page) {
            return;
        }
        // A relogin error leaves the adapter state and the screen unchanged.
        if (!isRelogin) {
            // Without a connection the no-internet text replaces any server message; with one,
            // only an empty message falls back to the server-error text.
            if (TDevice.hasInternet()) {
                if (TextUtils.isEmpty(message)) {
                    message = getResources().getString(R.string.tip_server_error);
                }
            } else {
                message = getResources().getString(R.string.tip_no_internet);
            }
            // On the first page the error view is shown only when there are no rows; if rows exist
            // they stay and the message appears as a toast.
            if (page <= 1) {
                mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                if (mAdapter.getDataSize() <= 0) {
                    showError(message, errorCode);
                } else {
                    Application.showToastShort(message);
                }
            } else {
                // A failed later page switches to NETWORK_ERROR, which tryLoadMore accepts, so the
                // next scroll asks again.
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

    @Override
    public String getCacheKey() {
        // Default cache hooks return null; a subclass that caches overrides these with its own key
        // and parsing.
        return null;
    }

    @Override
    public int getCacheType() {
        return 1;
    }

    @Override
    public IPagerResult getGenerateUIData(RESP data) {
        return null;
    }

    @Override
    public RESP parseCacheData(String cacheData) {
        return null;
    }

}
