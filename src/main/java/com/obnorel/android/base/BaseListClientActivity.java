/*
 * Builds a list screen on a ListView inside a SwipeRefreshLayout that loads its data page by page
 * through the presenter. init wires up the views, creates the adapter once through getAdapter and
 * starts the first load with refresh(true). Pulling down calls refresh(false, true), and scrolling
 * near the end calls loadMore; both are inherited, and the request ends in requestData, which
 * passes the page to presenter.requestList. Results come back through executeOnLoadData,
 * executeOnLoadError and executeOnLoadFinish, which set the adapter's footer state and add rows.
 * mCurrentPage and mState come from the base class and are shared: callbacks for any page but
 * mCurrentPage are dropped, and loading more waits until mState is STATE_NONE.
 */
package com.obnorel.android.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnorel.android.Application;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

/**
 * 描述 客户端下拉刷新，上拉加载的List Activity封装
 */
public abstract class BaseListClientActivity<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>, V extends BaseListClientView<RESULT, RESP>, P extends BaseListClientPresenter<RESULT, RESP, V>> extends MBaseActivity<V, P>
        implements AdapterView.OnItemLongClickListener, IRefreshableFragment, BaseListClientView<RESULT, RESP>, SwipeRefreshLayout.OnRefreshListener {

    protected final static String TAG = "BaseListFragment";

    ListView mListView;
    SwipeRefreshLayout mRefreshView;

    /**
     * Minimum gap in milliseconds between item clicks that clickInnerItem lets through, measured
     * from lastClickTime.
     */
    private static final long MIN_CLICK = 1000;
    private long lastClickTime;

    protected SwipeRefreshLayout getRefreshView() {
        return mRefreshView;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_refresh_list_view;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Both views must exist in the layout from getLayoutRes. Later methods use them without
        // null checks, except showLoading.
        mRefreshView = findViewById(R.id.refresh_view);
        mListView = findViewById(R.id.list_view);
        // The subclass hook runs before any listener or the adapter is attached.
        initListView(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickInnerItem(parent, view, position, id);
            }
        });
        mListView.setOnScrollListener(mScrollListener);
        // getAdapter creates and caches mAdapter here. The load callbacks read mAdapter directly,
        // so this has to happen before refresh(true) below.
        mListView.setAdapter(getAdapter());
        mListView.setOnItemLongClickListener(this);
        mRefreshView.setColorSchemeResources(R.color.main_red, R.color.main_blue);
        mRefreshView.setOnRefreshListener(this);

        if (!needDivider()) {
            mListView.setDividerHeight(0);
        }

        // Starts the first page load only after every listener and the adapter are in place.
        refresh(true);
    }

    protected ListView getListView() {
        return mListView;
    }

    /**
     * ListView 子类初始化参数。子类需要累它请重写此方法
     */
    protected void initListView(ListView listView) {

    }

    private ListBaseAdapter mAdapter;

    /**
     * Creates the adapter on the first call and reuses it after that. A null from generateAdapter
     * throws NullPointerException, so a subclass has to return an adapter.
     */
    protected ListBaseAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = generateAdapter();
            if (mAdapter == null) {
                throw new NullPointerException("you must return a adapter object in generateAdapter() method.");
            }
        }
        return mAdapter;
    }

    @Override
    public void refresh() {
        refresh(false);
    }

    @Override
    protected void requestData(int page, boolean isRefresh, boolean isCache) {
        // Every request, whether a refresh, a cache read or load more, goes to the presenter with
        // its flags and page unchanged.
        presenter.requestList(isRefresh, isCache, page);
    }

    @Override
    public void onRefresh() {
        refresh(false, true);
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void executeOnLoadFinish(int page) {
        // A finish for a page that is no longer current is ignored, so a late reply cannot reset a
        // newer request. Setting mState back to STATE_NONE is what lets tryLoadMore fire again.
        if (mCurrentPage != page) return;
        mState = STATE_NONE;
        mRefreshView.setRefreshing(false);
    }

    void clickInnerItem(AdapterView<?> parent, View view, int position, long id) {
        // Debounces clicks. With lastClickTime at 5000, a click at 5800 is dropped (800 is not
        // over 1000) and one at 6001 reaches onItemClick. Because lastClickTime starts at zero,
        // the first click passes.
        if (System.currentTimeMillis() - lastClickTime > MIN_CLICK) {
            lastClickTime = System.currentTimeMillis();
            onItemClick(parent, view, position, id);
        }
    }

    /**
     * Subclass hook for debounced item clicks; it does nothing by default.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public int getPageSize() {
        return TDevice.getPageSize();
    }

    /**
     * 滚动到接近列表底部时加载下一页
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll callback; tryLoadMore holds all the guards.
            tryLoadMore();
        }
    };

    private void tryLoadMore() {
        // Loads the next page only when four things hold: mState is STATE_NONE, the footer says
        // more can load or the last load failed, the list has rows, and the last visible position
        // is within five of the end. Example: with 20 rows and last visible position 15, 15 >= 20
        // - 5, so loadMore runs.
        if (mState == STATE_NONE
                && mAdapter != null && (mAdapter.getState() == RecyclerBaseAdapter.STATE_LOAD_MORE || mAdapter.getState() == RecyclerBaseAdapter.STATE_NETWORK_ERROR)) {
            if (mAdapter.getDataSize() > 0 && (mListView.getLastVisiblePosition() >= (mListView.getCount() - 5))) {
                loadMore();
            }
        }
    }


    @Override
    public void showLoading() {
        if (mRefreshView != null) {
            // With a refresh view, the content stays visible and only the swipe spinner shows.
            // Without one, the base loading view is used.
            showContent();
            mRefreshView.setRefreshing(true);
        } else {
            super.showLoading();
        }
    }

    @Override
    public void showEmpty(String strTip) {
        // Old rows are cleared before the base empty view shows.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        super.showEmpty(strTip);
    }

    /**
     * 是否需要显示没有更多数据了的状态提示
     */
    protected boolean needShowNoMore(int displayData) {
        return false;
    }

    @Override
    public void executeOnLoadData(int page, IPagerResult resultBean, boolean isCacheData) {
        // Drops results for any page other than mCurrentPage, such as a late reply after a new
        // refresh.
        if (mCurrentPage != page) {
            Log.e(TAG, "executeOnLoadData skip error page.");
            return;
        }
        //给adapter设置状态，通过addData
        if (page <= 1) {
            // The first page replaces every row, then the footer state is chosen. On the last page
            // it is STATE_NO_MORE or STATE_LESS_ONE_PAGE, depending on needShowNoMore. Otherwise
            // it is STATE_LOAD_MORE when needLoadMore allows it. Example: page 1, not the last,
            // with needLoadMore true gives STATE_LOAD_MORE.
            mAdapter.clear();
            //判断是否是最后一页
            if (ListUtils.checkIsLastPage(resultBean, getPageSize())) {
                if (needShowNoMore(resultBean.getLoadPageSize())) {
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
            //判断是否是最后一页
            if (ListUtils.checkIsLastPage(resultBean, getPageSize())) {
                if (page <= 1) {
                    if (needShowNoMore(resultBean.getLoadPageSize())) {
                        mAdapter.setState(RecyclerBaseAdapter.STATE_NO_MORE);
                    } else {
                        mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                    }
                } else {
                    // 已经是最底部数据了
                    if (needLoadMore()) {
                        // A later page that is the last one shows STATE_NO_MORE while loading more
                        // is enabled.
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

        if (isCacheData) {
            // Cached data always ends with STATE_LESS_ONE_PAGE. tryLoadMore does not accept that
            // state, so no next page is requested from cached rows.
            mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
        }

        if (appendDataToFront()) {
            // Index 0 puts the new rows before the existing ones.
            mAdapter.addData(0, resultBean.getLoadItems());
        } else {
            mAdapter.addData(resultBean.getLoadItems());
        }

        mAdapter.notifyDataSetChanged();

        if (!isCacheData) {
            // After network data, checks at once whether the list end is still near the bottom of
            // the screen, so a short page can pull the next one without a scroll. This only fires
            // if mState already reads STATE_NONE.
            tryLoadMore();
        }
    }

    /**
     * 判断net request请求数据成功后，数据是否append到list前面。子类如需要请重写此方法
     */
    protected boolean appendDataToFront() {
        return false;
    }

    /**
     * 判断是否在上拉滚动到底部后，需要加载下一页的内容
     */
    protected boolean needLoadMore() {
        return true;
    }


    @Override
    public void executeOnLoadError(String strError, int errorCode, int page, boolean isCacheData) {
        // Failures while reading the cache are ignored; only network failures change the screen.
        if (!isCacheData) {
            // 如果没有网络将显示“没有连接到互联网”
            if (TDevice.hasInternet()) {
                // An empty message is replaced by the server error text. With no connection, the
                // message is always the no-internet text.
                if (TextUtils.isEmpty(strError)) {
                    strError = getResources().getString(R.string.tip_server_error);
                }
            } else {
                strError = getResources().getString(R.string.tip_no_internet);
            }

            // 如果当前请求为第一页，并且获取缓存下来的数据为空，则显示错误提示
            if (page <= 1) {
                // On the first page, the full error view appears only when there are no rows. Rows
                // already shown, for example from the cache, stay, and the error becomes a toast.
                mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
                if (mAdapter.getDataSize() <= 0) {
                    showError(strError, errorCode);
                } else {
                    Application.showToastShort(strError);
                }
            } else {
                // tryLoadMore accepts STATE_NETWORK_ERROR, so further scrolling retries the failed
                // page.
                mAdapter.setState(RecyclerBaseAdapter.STATE_NETWORK_ERROR);
            }
        }
    }

    @Override
    public RESP parseCacheData(String responseString) {
        return null;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public boolean isNeedCacheData() {
        // Caching is on by default, but getCacheKey and parseCacheData return null here;
        // subclasses can override them.
        return true;
    }

    @Override
    public long getCacheExpire() {
        return 36000000L;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public int getCacheType() {
        return 1;
    }

    protected boolean needDivider() {
        // When this returns false, init sets the divider height to 0.
        return true;
    }


    @Override
    public IPagerResult getGenerateUIData(RESP resp) {
        return null;
    }

    /**
     * 实例化ListBaseAdapter子类，如果项目中需要其它参数，请在具体的Activity中添加上自己的参数
     *
     * @return ListBaseAdapter对象
     */
    protected abstract ListBaseAdapter generateAdapter();
}
