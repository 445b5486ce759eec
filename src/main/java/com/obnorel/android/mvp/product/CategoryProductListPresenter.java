/*
 * Declares the presenter contract for a product list scoped to one category. Besides the inherited
 * list loading, it holds the category plus a sort choice and a quality level choice, and it starts
 * the requests for attribute filters and quality levels.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.product.ProductCategory;

import java.util.List;

public interface CategoryProductListPresenter extends BaseListClientPresenter<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>, CategoryProductListView> {
    /**
     * Must run before getCid or getPCid, because both read the category that init stores.
     */
    void init(ProductCategory pc);

    String getCid();

    String getPCid();

    void requestParams();

    MultiFilterItem getSelectedSort();

    List<MultiFilterItem> getSortList();

    void setSelectedSort(MultiFilterItem mSelectedSort);

    void requestQualityLevels();

    boolean isLoadingLevel();

    MultiFilterItem getSelectedLevel();

    List<MultiFilterItem> getmQualityLevels();

    void setSelectedLevel(MultiFilterItem mSelectedLevel);
}
