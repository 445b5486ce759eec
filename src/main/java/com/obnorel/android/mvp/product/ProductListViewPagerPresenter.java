/*
 * Actions a paged product list screen can request beyond base list loading: favorite toggling,
 * detail loading per item, adding to the cart and reading its count, identity info, and generating
 * or saving product images. isLoadingAuthData and getAuthData let the screen read the state of the
 * identity fetch without starting a new request.
 */
package com.obnorel.android.mvp.product;

import android.content.Context;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.Product;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ProductListViewPagerPresenter extends BaseListClientPresenter<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>, ProductListViewPagerView> {
    void requestFavoriteOrNot(Product data);

    void requestDetail(Context context, Product item);

    void requestAddToCart(Product mData, int maturity, float count, int unit, int buyType);

    void requestCartNums();

    void requestIDAuth();

    boolean isLoadingAuthData();

    IDAuthInfo getAuthData();

    void requestImage(Product mData, SHARE_MEDIA platform);

    void requestSaveImage(Product mData);
}
