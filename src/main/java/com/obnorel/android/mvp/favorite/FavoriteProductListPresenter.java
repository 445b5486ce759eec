/*
 * Presenter contract for a paged list of products. It binds the shared list presenter to product
 * results and the favorite view, and adds one removal request.
 */
package com.obnorel.android.mvp.favorite;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.Product;

public interface FavoriteProductListPresenter extends
        BaseListClientPresenter<GetBaseListResult<Product>,
                GetBaseListResultClientResponse<GetBaseListResult<Product>>,
                FavoriteProductListView> {

    void requestRemoveFavorite(Product product);

}
