/*
 * Shows a paged, one-column product list for designers, filtered by a left-side count list
 * (mCount) and a row of top category tabs (mTopCtg). Loading is chained: init asks the presenter
 * for the left filter, executeOnLoadLeftFilter selects its first entry and asks for the top price
 * params, and executeOnLoadPriceList builds the tabs and makes the first refresh. Each request and
 * cache key is built from mCount's parent id and id and from mTopCtg's id. Picking a filter or a
 * product goes through checkAuth, which reads mAuthInfo; that info is fetched again on every
 * onResume and after the designer auth screen returns OK.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.adapter.DesignerCountAdapter;
import com.obnorel.android.adapter.DesignerProductAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetYardPriceListResponse;
import com.obnorel.android.api.result.DesignerFilterCount;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.BaseRecyclerClientActivity;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.mvp.product.DesignerProductListPresenter;
import com.obnorel.android.mvp.product.DesignerProductListPresenterImpl;
import com.obnorel.android.mvp.product.DesignerProductListView;
import com.midatia.common.base.RecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class DesignerLaceListActivity extends BaseRecyclerClientActivity<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>, DesignerProductListView, DesignerProductListPresenter> implements DesignerProductListView, DesignerProductAdapter.OnProductListener {
    /*******************
     * View
     ******************/
    private LinearLayout filterContainer;
    /**
     * Second tab row; it holds the tabs after the first three and is hidden when there are none.
     */
    private LinearLayout filterContainer2;
    /**
     * Shown only when the left filter result has items.
     */
    private RecyclerView mRvLeftFilter;
    private View ivArrow;
    /*******************
     * Data
     ******************/
    private DesignerFilterCount.Count mCount;
    /**
     * 产品分类，其中 id 为 0 表示全部
     */
    private GetYardPriceListResponse.YardPrice mTopCtg;
    /**
     * Null until executeOnLoadDesignInfo delivers it; checkAuth treats state 1 as authorized.
     */
    private IDAuthInfo mAuthInfo;
    /**
     * Matched in onActivityResult to spot a return from the designer auth screen.
     */
    private static final int REQUEST_CODE_AUTH_DESIGNER = 1;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_designer_product_list;
    }

    @Override
    public DesignerProductListPresenter createPresenter() {
        return new DesignerProductListPresenterImpl();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setActionBarTitle("设计师选版");
        filterContainer = findViewById(R.id.filter_container);
        filterContainer2 = findViewById(R.id.filter_container_2);
        mRvLeftFilter = findViewById(R.id.rv_left);
        ivArrow = findViewById(R.id.iv_arrow);
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Starts the chain left filter, then price params, then the list; the list is first loaded
        // only at the end of this chain.
        presenter.loadLeftFilter();
    }

    @Override
    protected void requestData(int page, boolean isCache, boolean isByPull) {
        super.requestData(page, isCache, isByPull);
    }

    @Override
    protected boolean refreshWhenInit() {
        // The first load has to wait until executeOnLoadPriceList has chosen mTopCtg; loading here
        // would fetch an unfiltered list and then fetch again.
        return false;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on each resume so checkAuth sees auth changes made on other screens.
        presenter.requestDesignAuthInfo();
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(ApiService service, int page, int pageSize) {
        Log.e("BaseRecyclerActivity", "load list :" + (mTopCtg != null && mTopCtg.getId() > 0 ? mTopCtg.getId() + "" : "-") + " labelid:" + (mCount != null ? mCount.getParentId() + "" : null) + " p:" + page);
        // Any unset selection is sent as null, and a category id of 0 or below is also sent as
        // null; e.g. mCount with parent id 5 and id 12 and mTopCtg id 0 gives ("5", "12", null,
        // page, pageSize).
        return service.getProductList4Designer(mCount != null ? mCount.getParentId() + "" : null, mCount != null ? mCount.getId() + "" : null, mTopCtg != null && mTopCtg.getId() > 0 ? mTopCtg.getId() + "" : null, page, pageSize);
    }

    @Override
    public void executeOnLoadData(int page, IPagerResult data, boolean responseCache) {
        Log.e("BaseRecyclerActivity", "executeOnLoadData:" + responseCache + " p:" + page + "size:" + data.getLoadItems());
        super.executeOnLoadData(page, data, responseCache);
    }


    @Override
    protected RecyclerBaseAdapter generateAdapter() {
        return new DesignerProductAdapter(this);
    }

    @Override
    public String getCacheKey() {
        // The key uses the same three values as the request, so each filter combination is cached
        // on its own; with the values above it is "des_list_5_12_null", since String.format prints
        // null as "null".
        return String.format("des_list_%s_%s_%s", (mCount != null ? mCount.getParentId() + "" : null), (mCount != null ? mCount.getId() + "" : null), mTopCtg != null && mTopCtg.getId() > 0 ? mTopCtg.getId() + "" : null);
    }

    @Override
    public String getListEmpty() {
        return "暂无数据";
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    public void executeOnLoadLeftFilter(ArrayList<DesignerFilterCount.Count> data) {
        // A null or empty result hides the left list, but the price params are still loaded below.
        if (data != null && data.size() > 0) {
            DesignerCountAdapter adapter = new DesignerCountAdapter(new DesignerCountAdapter.OnFilterListener() {
                @Override
                public boolean onPickCount(DesignerFilterCount.Count count) {
                    // When auth fails, mCount stays unchanged and false goes back to the adapter.
                    if (!checkAuth()) {
                        return false;
                    }
                    mCount = count;
                    // Clicking the first tab runs its listener, which sets mTopCtg to that tab,
                    // updates the highlights and refreshes, so a new count also resets the
                    // category; refresh is called directly only when there are no tabs.
                    if (filterContainer.getChildCount() > 0) {
                        filterContainer.getChildAt(0).performClick();
                    } else {
                        refresh();
                    }
                    return true;
                }
            });
            adapter.setData(data);
            mRvLeftFilter.setAdapter(adapter);
            mRvLeftFilter.setVisibility(View.VISIBLE);
            // The first entry is selected and stored before the price params load, so the first
            // list request already carries it.
            adapter.setSelected(data.get(0));
            mCount = data.get(0);
        } else {
            mRvLeftFilter.setVisibility(View.GONE);
        }
        // Runs whether or not the left filter had data.
        presenter.loadTopPriceParams();
    }

    /**
     * 未授权返回 false,点击后无法跳转，请在授权成功后手动触发刷新操作
     */
    private boolean checkAuth() {
        // Returns true only for auth state 1; otherwise it opens the auth screen, or fetches the
        // auth info if it is missing.
        if (mAuthInfo != null) {
            if (mAuthInfo.getState() == 1) {
                return true;
            } else {
                //未认证
                ActivityHelper.goDesignerAuth(this, REQUEST_CODE_AUTH_DESIGNER);
                return false;
            }
        } else {
            // If a fetch is already running, a toast is shown instead of starting a second fetch.
            if (presenter.isLoadingAuth()) {
                Application.showToastShort("正在获取授权信息请稍候");
            } else {
                presenter.requestDesignAuthInfo();
            }
            return false;
        }
    }

    @Override
    public void executeOnLoadPriceList(ArrayList<GetYardPriceListResponse.YardPrice> data) {
        filterContainer.removeAllViews();
        filterContainer2.removeAllViews();
        // Starts with the first item; the loop then lets the last item marked default win, e.g.
        // with items 2 and 4 marked default, item 4 is chosen.
        mTopCtg = data.get(0);
        for (GetYardPriceListResponse.YardPrice price : data) {
            if (price.isDefault()) {
                mTopCtg = price;
            }
        }
        List<GetYardPriceListResponse.YardPrice> part1 = new ArrayList<>();
        List<GetYardPriceListResponse.YardPrice> part2 = new ArrayList<>();
        // The first three items go to row one and the rest to row two; e.g. five items split 3 and
        // 2, and three or fewer leave row two empty, so updateFilters hides it.
        if (data.size() > 3) {
            part1 = data.subList(0, 3);
            part2 = data.subList(3, data.size());
        } else {
            part1 = data;
        }
        updateFilters(part1, filterContainer);
        updateFilters(part2, filterContainer2);
        filterContainer.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The first list load of the screen happens here.
        refresh();
    }

    private void updateFilters(List<GetYardPriceListResponse.YardPrice> data, final LinearLayout parent) {
        parent.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        for (GetYardPriceListResponse.YardPrice item : data) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_product_category, null);
            TextView tvTxt = (TextView) view.findViewById(R.id.tv_txt);
            tvTxt.setText(item.getPrice());
            // The tab is highlighted when its id equals mTopCtg's id.
            tvTxt.setSelected(mTopCtg != null && mTopCtg.getId() == item.getId());
            // The tag carries the item so the click handler and the highlight loops can read it
            // back.
            view.setTag(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkAuth()) {
                        return;
                    }
                    mTopCtg = (GetYardPriceListResponse.YardPrice) v.getTag();
                    // 更新两排筛选项的选中状态
                    int count = filterContainer.getChildCount();
                    // Both rows are rescanned because the selection can move from one row to the
                    // other.
                    for (int i = 0; i < count; i++) {
                        TextView tv = filterContainer.getChildAt(i).findViewById(R.id.tv_txt);
                        GetYardPriceListResponse.YardPrice p = (GetYardPriceListResponse.YardPrice) filterContainer.getChildAt(i).getTag();
                        tv.setSelected(mTopCtg != null && mTopCtg.getId() == p.getId());
                    }
                    int count2 = filterContainer2.getChildCount();
                    for (int i = 0; i < count2; i++) {
                        TextView tv = filterContainer2.getChildAt(i).findViewById(R.id.tv_txt);
                        GetYardPriceListResponse.YardPrice p = (GetYardPriceListResponse.YardPrice) filterContainer2.getChildAt(i).getTag();
                        tv.setSelected(mTopCtg != null && mTopCtg.getId() == p.getId());
                    }
                    refresh();
                }
            });
            // Zero width with weight 1 gives every tab in a row an equal share of the width.
            parent.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT) {{
                weight = 1;
            }});
        }
    }

    @Override
    public void executeOnLoadCategory(ArrayList<MultiFilterItem> data) {

    }

    @Override
    public void executeOnLoadDesignInfo(IDAuthInfo info) {
        // Only stores the info; an action that checkAuth refused earlier is not replayed.
        mAuthInfo = info;
    }

    @Override
    public void onClickProduct(Product item, int position) {
        if (!checkAuth()) {
            return;
        }
        // Gives the 1-based page holding the position, i.e. (position + pageSize) / pageSize; with
        // pageSize 20, position 19 gives 39 / 20 = 1 and position 20 gives 40 / 20 = 2.
        int page = ((position + 1 + getPageSize() - 1) / getPageSize());
        // Unset ids are passed as 0, and a category id of 0 or below is also passed as 0, matching
        // the list request.
        ProductListViewPagerActivity.goProductListVP4Designer(this, page, mCount != null ? mCount.getParentId() : 0, mCount != null ? mCount.getId() : 0, mTopCtg != null && mTopCtg.getId() > 0 ? mTopCtg.getId() : 0, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful return from auth, the info is requested again and the list refreshes at
        // once, without waiting for that info.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_AUTH_DESIGNER) {
            presenter.requestDesignAuthInfo();
            refresh();
        }
    }
}
