/*
 * Implements the category list presenter on top of the shared list presenter. init stores the
 * category and fills a fixed four-entry sort list, and getCid and getPCid then read from that
 * category. requestParams and requestQualityLevels each fire one asynchronous ApiService call,
 * guarded by its own busy flag, and deliver results through the attached view. The quality level
 * reply is also kept in memory with a leading no-limit entry. The sort and level selections live
 * here so the view can read and change them.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetCategoryProductAttrFilterResponse;
import com.obnorel.android.api.response.GetProductCategoryResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.product.ProductAttrFilter;
import com.obnorel.android.model.product.ProductCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryProductListPresenterImpl extends BaseListClientPresenterImpl<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>, CategoryProductListView>
        implements CategoryProductListPresenter {
    /**
     * Category passed to init; it stays null until init runs, so getCid and getPCid depend on init
     * being called first.
     */
    private ProductCategory pc;
    /**
     * True while an attribute filter request is in flight, which makes a second requestParams call
     * return until the callback clears it.
     */
    private boolean loadingParams;
    /**
     * Last attribute filter list from the server; it is an empty list when the reply carried no
     * data.
     */
    private ArrayList<ProductAttrFilter> filterParams;

    private MultiFilterItem mSelectedSort;
    private List<MultiFilterItem> mSortList = new ArrayList<>();
    /**
     * True while the quality level request is in flight; exposed through isLoadingLevel.
     */
    private boolean loadQualityLevel;
    /**
     * Null until the first successful quality level reply; after that, index 0 is the added
     * no-limit entry.
     */
    private List<MultiFilterItem> mQualityLevels;
    private MultiFilterItem mSelectedLevel;

    @Override
    public void init(ProductCategory pc) {
        this.pc = pc;

        mSortList.add(new MultiFilterItem(0, "综合排序"));
        mSortList.add(new MultiFilterItem(2, "热度"));
        mSortList.add(new MultiFilterItem(3, "价格从低到高"));
        mSortList.add(new MultiFilterItem(4, "价格从高到低"));

        // The sort defaults to the first entry, whose id is 0; the other entries use ids 2, 3 and
        // 4.
        mSelectedSort = mSortList.get(0);
    }

    @Override
    public String getCid() {
        return pc.getId();
    }

    @Override
    public String getPCid() {
        // Returns null when the category has no top parent.
        return pc.getTopParent() != null ? pc.getTopParent().getId() : null;
    }

    @Override
    public void requestParams() {
        // Returns silently when no view is attached or a previous request is still running, so the
        // caller gets no callback in those cases.
        if (!isViewAttached())
            return;

        if (loadingParams)
            return;
        final CategoryProductListView view = getView();
        // The flag is set before the call is enqueued, so a repeat call made before the reply
        // arrives is ignored.
        loadingParams = true;
        ApiService service = view.createApiService();
        view.showLoadingParams();
        Map<String, String> map = new HashMap<>();
        // "-1" selects every category below the top parent
        if ("-1".equals(getCid())) {
            // Example: a cid of "-1" under a top parent with id "5" sends allClassificationId=5,
            // while any other cid, say "12", sends classificationId=12.
            map.put("allClassificationId", getPCid());
        } else
            map.put("classificationId", getCid());

        service.getAttrsByCategory(map).enqueue(new BaseCallbackClient<GetCategoryProductAttrFilterResponse>() {
            @Override
            public void onSuccess(GetCategoryProductAttrFilterResponse response) {
                // Reset ahead of the attach check, so a reply that lands after the view detaches
                // does not leave later requests blocked.
                loadingParams = false;
                if (!isViewAttached()) return;
                ArrayList<ProductAttrFilter> data = response.getData();
                // Null data becomes an empty list, so the view is never handed null.
                filterParams = new ArrayList<>();
                if (data != null) {
                    filterParams = data;
                }
                view.executeOnLoadParams(filterParams);
            }

            @Override
            public void onError(int code, String message) {
                loadingParams = false;
                if (!isViewAttached()) return;
                view.executeOnLoadParamError(code, message);
            }
        });
    }

    @Override
    public MultiFilterItem getSelectedSort() {
        return mSelectedSort;
    }

    @Override
    public List<MultiFilterItem> getSortList() {
        return mSortList;
    }

    @Override
    public void setSelectedSort(MultiFilterItem mSelectedSort) {
        this.mSelectedSort = mSelectedSort;
    }

    @Override
    public void requestQualityLevels() {
        if (!isViewAttached()) return;
        if (loadQualityLevel) return;
        // Returns once a non-empty level list is cached, so the server is asked only while no list
        // is held or the held list is empty.
        if (mQualityLevels != null && mQualityLevels.size() > 0) return;
        final CategoryProductListView view = getView();
        loadQualityLevel = true;

        view.createApiService().getProductQualityLevel().enqueue(new BaseCallbackClient<GetProductCategoryResponse>() {
            @Override
            public void onSuccess(GetProductCategoryResponse response) {
                loadQualityLevel = false;
                if (!isViewAttached()) return;
                mQualityLevels = response.getData();
                // The no-limit entry is inserted at the front and then chosen as the default
                // selection.
                mQualityLevels.add(0, new MultiFilterItem(Application.string(R.string.filter_no_limit)));
                mSelectedLevel = mQualityLevels.get(0);
            }

            @Override
            public void onError(int code, String message) {
                // Clearing the flag lets a later call retry, because the cached list is left
                // unchanged on failure.
                loadQualityLevel = false;
                if (!isViewAttached()) return;
            }
        });
    }

    @Override
    public boolean isLoadingLevel() {
        return loadQualityLevel;
    }

    @Override
    public MultiFilterItem getSelectedLevel() {
        return mSelectedLevel;
    }

    @Override
    public List<MultiFilterItem> getmQualityLevels() {
        // Returns null until a quality level request has succeeded.
        return mQualityLevels;
    }

    @Override
    public void setSelectedLevel(MultiFilterItem mSelectedLevel) {
        this.mSelectedLevel = mSelectedLevel;
    }
}
