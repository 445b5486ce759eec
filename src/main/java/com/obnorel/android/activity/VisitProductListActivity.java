/*
 * Shows a paged list of products the user has viewed and opens a product when tapped. The base
 * list activity supplies the page and size passed to getVisitProducts, fills
 * VisitProductListAdapter, and gets its empty-list text from getListEmpty. A tap picks one of two
 * pager screens based on the product.
 */
package com.obnorel.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.VisitProductListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.SimpleBaseListClientActivity;
import com.obnorel.android.model.Product;
import com.midatia.common.base.ListBaseAdapter;

import rx.Observable;

/**
 * 我的浏览页
 */
public class VisitProductListActivity extends
        SimpleBaseListClientActivity<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>> {

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(
            ApiService service, int page, int pageSize) {
        // Page and pageSize from the base class go straight to the API, unlike the tag list, which
        // ignores them.
        return service.getVisitProducts(page, pageSize);
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_visit_product);
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new VisitProductListAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        Product product = (Product) getAdapter().getItem(position);
        // A null item is ignored.
        if (product != null) {
            // isLace decides the pager screen: true opens ProductListViewPagerActivity and false
            // opens CategoryProductListViewPagerActivity, and both receive the product.
            if (product.isLace()) {
                ProductListViewPagerActivity.goProductListVP(this, product);
            } else {
                CategoryProductListViewPagerActivity.goProductListVP(this, product);
            }
        }
    }

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setActionBarTitle(R.string.title_my_trace_product);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
