/*
 * Callbacks the list presenter invokes on the screen when a product's favorite state, full detail,
 * cart, identity info or image changes.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.AddToCartResult;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.Product;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public interface ProductListViewPagerView extends BaseListClientView<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>> {
    /**
     * needFavorite is the new favorite state, applied only after the server confirmed the add or
     * the delete.
     */
    void executeOnFavoriteChanged(Product product, boolean needFavorite);

    void executeOnLoadFullDetail(Product data);

    /**
     * Called when a detail request fails with code 408, so the screen can remove that product.
     */
    void executeOnLoadDetailHasBeenDeleted(Product item);

    void executeOnAddCartSuccess(AddToCartResult addToCartResult);

    /**
     * Receives the cart item count from the server; it is not called when the request fails.
     */
    void executeOnLoadCartNums(int cartItemNums);

    void executeOnLoadAuthInfo(IDAuthInfo authData);

    void executeOnGetImage(File file, SHARE_MEDIA platform);

    /**
     * Receives the absolute path of the image file, whether it was just downloaded or already
     * existed.
     */
    void executeOnSaveImage(String cacheFilePath);
}
