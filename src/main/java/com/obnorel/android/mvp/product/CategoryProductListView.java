/*
 * Declares what the category product list screen must do beyond list display: show a loading state
 * for attribute filters, then accept either the filter list or an error from the presenter.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.product.ProductAttrFilter;

import java.util.ArrayList;

public interface CategoryProductListView extends BaseListClientView<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>> {
    void showLoadingParams();

    /**
     * Receives an empty list, not null, when the server returns no filter data.
     */
    void executeOnLoadParams(ArrayList<ProductAttrFilter> filterParams);

    void executeOnLoadParamError(int code, String message);
}
