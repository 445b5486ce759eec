/*
 * Declares the designer product list presenter. On top of list loading, it fetches side filters,
 * top categories, price ranges and the designer auth info, and it reports whether the auth request
 * is still pending.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.Product;

public interface DesignerProductListPresenter extends BaseListClientPresenter<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>, DesignerProductListView> {
    void loadLeftFilter();

    void loadTopCategory();

    void requestDesignAuthInfo();

    boolean isLoadingAuth();

    void loadTopPriceParams();
}
