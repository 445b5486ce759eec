/*
 * Paged list of promotion products. Pages are fetched with getPromotionListV2(iPage, iPageSize)
 * and shown through a ProductAdapter. Cached responses stored under a fixed key are parsed back
 * with Gson. The title comes from the KEY_NAME extra, falling back to index_promotion when empty.
 * Tapping a product opens ProductListViewPagerActivity with SOURCE_PROMOTION and that product's
 * id.
 */
package com.obnorel.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obnorel.android.R;
import com.obnorel.android.adapter.ProductAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.SimpleBaseListClientActivity;
import com.obnorel.android.model.Product;
import com.midatia.common.base.ListBaseAdapter;

import rx.Observable;

/**
 * 促销商品
 */

public class PromotionListActivity
        extends SimpleBaseListClientActivity<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>>{

    public static final String KEY_NAME = "key_name";

    /**
     * Concrete subclass with the generic arguments fixed, so Gson's fromJson can read Product
     * items. A class literal of the generic type alone would lose those type arguments.
     */
    static class RESP extends GetBaseListResultClientResponse<GetBaseListResult<Product>>{}

    @Override
    public String getCacheKey() {
        // Cache key used for this list's stored responses.
        return "promotion_list_v2_";
    }

    @Override
    public GetBaseListResultClientResponse<GetBaseListResult<Product>> parseCacheData(String cacheText) {
        return new Gson().fromJson(cacheText, RESP.class);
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
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(ApiService apiService, int iPage, int iPageSize) {
        return apiService.getPromotionListV2(iPage, iPageSize);
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_promotion_list);
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new ProductAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemClick(adapterView, view, i, l);
        // Items are cast to Product. A null item opens nothing.
        Product product = (Product) getAdapter().getItem(i);
        if (product != null) {
            ProductListViewPagerActivity.goProductListVP(this,ProductListViewPagerActivity.SOURCE_PROMOTION,product.getId());
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        final String title = getIntent().getStringExtra(KEY_NAME);
        setActionBarTitle(TextUtils.isEmpty(title) ? getString(R.string.index_promotion) : title);
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

}
