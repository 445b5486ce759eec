/*
 * Contract for a product detail presenter keyed by a product id given to init, with calls for the
 * detail, the favorite state, the loaded product and an order built from count, price and SKU.
 */
package com.obnorel.android.mvp.product;

import android.content.Context;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.Product;

public interface ProductDetailPresenter extends MBasePresenter<ProductDetailView> {

    void init(String id);

    void requestDetail(Context context, boolean showLoading);

    void requestFavoriteOrNot();

    Product getProduct();

    void requestCreateOrder(int count, float price, int skuId);

}
