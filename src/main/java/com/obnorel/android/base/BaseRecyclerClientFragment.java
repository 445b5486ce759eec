/*
 * Runs a paged list screen on a staggered grid inside a swipe-to-refresh layout, for subclasses
 * that supply the adapter and the list presenter. requestData hands a page number to the
 * presenter, which answers through executeOnLoadData, executeOnLoadFinish and executeOnLoadError.
 * Those callbacks set the adapter's footer state, and tryLoadMore reads that state to decide
 * whether scrolling may fetch the next page. The base class's mState and mCurrentPage are shared
 * by all of these: replies for any page other than mCurrentPage are dropped, and paging starts
 * only while mState is STATE_NONE.
 */
package com.obnorel.android.base;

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
 * 所有RecyclerView列表页面的基类Fragment, the twin of BaseRecyclerClientActivity
 * UI层面：
 * 1：下拉刷新
 * 2：上拉加载更多
 * 提供： RecyclerBaseAdapter 作为数据源
 */
public abstract class BaseRecyclerClientFragment<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>, V extends BaseListClientView<RESULT, RESP>, P extends BaseListClientPresenter<RESULT, RESP, V>> extends MBaseFragment<V, P>
        implements IRefreshableFragment, BaseListClientView<RESULT, RESP>, SwipeRefreshLayout.OnRefreshListener, RecyclerBaseAdapter.OnRecyclerViewItemClickListener {
    protected RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshView;
    private RecyclerBaseAdapter mAdapter;
    protected static final String TAG = "BaseRecyclerFragment";

    /**
     * Returned by getSpanCount, so unless a subclass overrides it the grid has two columns.
     */
    public static final int DEFAULT_SPAN_COUNT = 2;
    //滑动监视器
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            // The listener's own handling runs first, then the same guard that runs after a
            // network page arrives, so scrolling and data arrival share one rule for paging.
            super.onLoadNextPage(view);
            tryLoadMore();
        }
    };

    /**
     * Nothing is requested while another load is in progress (mState is not STATE_NONE), while the
     * adapter is missing, or while it holds no rows, so an empty list never pages by scrolling.
     */
    private void tryLoadMore() {
        // 空闲状态下，列表可加载更多(1)或加载出错(5)时加载下一页
        if (mState == STATE_NONE) {
            if (mAdapter != null && (mAdapter.getState() == RecyclerBaseAdapter.STATE_LOAD_MORE || mAdapter.getState() == RecyclerBaseAdapter.STATE_NETWORK_ERROR) && mAdapter.getDataSize() > 0) {
                Log.e(TAG, "tryLoadMore:" + mAdapter.getState());
                loadMore();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        // The layout must contain refresh_view and recycler_view, because initViews looks both up
        // and uses them without a null check.
        return R.layout.fragment_swipe_refresh_recycler_view;
    }

    @Override
    protected void onReCreateView(View view) {
        // A load that was pending when the view was torn down is replayed for the same page.
        if ((mLceView != null && mLceView.isLoading()) || mState == STATE_REFRESH) {
            // A pending first load or refresh is requested again with isByPull true; a pending
            // load-more is requested with false, in both cases for mCurrentPage.
            requestData(mCurrentPage, false, true);
        } else if (mAdapter.getState() == RecyclerBaseAdapter.STATE_LOAD_MORE || mState == STATE_LOADMORE) {
            requestData(mCurrentPage, false, false);
        }
        // The replay is issued before the base class's own recreate handling runs.
        super.onReCreateView(view);
    }

    /**
     * 初始化控件
     *
     * @param view 根布局
     */
    @Override
    protected void initViews(View view) {
        mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The span count is read once, here, so an override of getSpanCount must already return
        // its value when initViews runs.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRefreshView.setColorSchemeResources(R.color.main_red, R.color.main_blue);
        mRefreshView.setOnRefreshListener(this);
        // This hook runs before the adapter is attached, so a subclass can add decorations or
        // change the layout manager first; onInitAfter runs once the adapter is in place.
        onInitRecyclerView();
        RecyclerBaseAdapter adapter = getAdapter();
        // Item taps come back to onItemClick, which does nothing unless a subclass overrides it.
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        onInitAfter();
        // The first refresh comes last, after the adapter and the refresh listener exist, so a
        // reply that arrives early has somewhere to go.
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
        // generateAdapter is called only while mAdapter is null, so after the first non-null
        // result the same adapter is reused, including across view recreation.
        if (mAdapter == null) {

            if ((mAdapter = generateAdapter()) == null) {
                // A subclass that returns null fails here, as soon as the view is built, instead
                // of with a null adapter later.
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
        super.requestData(page, isCache, isByPull);
        // The presenter receives the same page and flags that were given to super.
        presenter.requestList(isCache, isByPull, page);
    }

    /**
     * 下拉刷新列表
     */
    @Override
    public void onRefresh() {
        refresh(false, true);
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        // This overload always stops the pull spinner, whichever page finished.
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void executeOnLoadFinish(int page) {
        // A completion for a page that is no longer current leaves mState and the spinner
        // unchanged.
        if (mCurrentPage != page) {
            return;
        }
        // Setting STATE_NONE here is what allows tryLoadMore to start another page.
        mState = STATE_NONE;
        mRefreshView.setRefreshing(false);
    }

    @Override
    public int getPageSize() {
        // ListUtils.checkIsLastPage compares each result against this size to decide whether more
        // pages exist.
        return TDevice.getPageSize();
    }

    @Override
    public void showEmpty(String emptyTips) {
        // The rows are removed before the empty view is shown, so no stale items remain under it.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        super.showEmpty(emptyTips);
    }

    @Override
    public void showLoading() {
        // Once the views exist, loading is shown by the pull spinner over the content instead of
        // the base class's loading view.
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
        // Only the current page's response is applied; late replies from earlier requests are
        // discarded.
        if (mCurrentPage != page) {
            Log.e(TAG, "executeOnLoadData skip error page.");
            return;
        }
        // Page 1 replaces the list. For example, if page 1 is the last page and needShowNoMore
        // keeps its default of false, the footer is STATE_LESS_ONE_PAGE; if more pages exist and
        // needLoadMore is true, the footer is STATE_LOAD_MORE.
        if (page <= 1) {
            mAdapter.clear();
            if (ListUtils.checkIsLastPage(data, getPageSize())) {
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
            // On later pages the last page gives STATE_NO_MORE whenever needLoadMore is true;
            // needShowNoMore is consulted only for page 1.
            if (ListUtils.checkIsLastPage(data, getPageSize())) {
                if (needLoadMore()) {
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
        }
        // Data from the cache is final: state 4 stops any automatic paging.
        if (responseCache) {
            mAdapter.setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
        }
        // The items are appended after the footer state is set, and for page 1 after clear, so
        // page 1 replaces the rows and later pages add to them.
        mAdapter.addData(data.getLoadItems());
        mAdapter.notifyDataSetChanged();
        if (!responseCache) {
            // If the new page leaves the footer at STATE_LOAD_MORE and mState is already
            // STATE_NONE, the next page is requested at once without waiting for a scroll.
            tryLoadMore();
        }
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
        // When isRelogin is true the method changes nothing: no message, no footer state and no
        // error view.
        if (!isRelogin) {
            // Without internet the no-internet text always replaces the message. With internet, a
            // server message is kept, and an empty one becomes the server-error text.
            if (TDevice.hasInternet()) {
                if (TextUtils.isEmpty(message)) {
                    message = getResources().getString(R.string.tip_server_error);
                }
            } else {
                message = getResources().getString(R.string.tip_no_internet);
            }
            // A failed first page shows the error view only when the list is empty, and a toast
            // otherwise. A failed later page sets state 5 so a later scroll can retry it.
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
        // This evaluates to 36,000,000.
        return 60 * 60 * 10000;
    }

    /**
     * 最后一页时是否显示没有更多的提示
     *
     * @param loadPageSize 本次加载结果的pagesize
     */
    protected boolean needShowNoMore(int loadPageSize) {
        // Both hooks keep the defaults used by executeOnLoadData: no "no more" footer on a short
        // first page, and paging allowed.
        return false;
    }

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
    public void onItemClick(View view, int position) {

    }

}
