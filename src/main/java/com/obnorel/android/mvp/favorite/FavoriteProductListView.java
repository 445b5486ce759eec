/*
 * View contract for the favorite product list: the shared list view bound to product results, plus
 * a callback the presenter fires after a removal succeeds.
 */
package com.obnorel.android.mvp.favorite;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.Product;

public interface FavoriteProductListView extends
        BaseListClientView<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>> {
    void executeOnDelete(Product product);
}
