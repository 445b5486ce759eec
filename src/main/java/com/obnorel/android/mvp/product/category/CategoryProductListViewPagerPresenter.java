/*
 * Declares what a category product pager screen can ask of its presenter, on top of the inherited
 * paged loading of Product lists. It covers toggling favorites, loading full product details,
 * saving or generating product images, adding to the cart and reading the cart count. It also
 * covers fetching identity info and reading the cached result.
 */
package com.obnorel.android.mvp.product.category;

import android.content.Context;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.Product;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface CategoryProductListViewPagerPresenter extends BaseListClientPresenter<GetBaseListResult<Product>,
        GetBaseListResultClientResponse<GetBaseListResult<Product>>, CategoryProductListViewPagerView> {
    void requestFavoriteOrNot(Product product);

    void requestDetail(Context context, Product product);

    void requestSaveImage(Product product);

    void requestAddToCart(Product item, int maturity, float count, int unit, int buyType);

    void requestCartNums();

    void requestIDAuth();

    void requestImage(Product product, SHARE_MEDIA platform);

    boolean isLoadingAuthData();

    IDAuthInfo getAuthData();

    void requestImageToChat(Product item);
}
