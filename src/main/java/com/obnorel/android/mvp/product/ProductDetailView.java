/*
 * Callbacks the detail presenter invokes on the screen after it loads a product, creates an order,
 * or changes the favorite state.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.Order;
import com.obnorel.android.model.Product;

public interface ProductDetailView extends MBaseView {
    void executeOnLoadDetail(Product data);

    void executeOnCreateOrderSuccess(Order data);

    void executeOnFavoriteChanged(boolean isFavorite);


}
