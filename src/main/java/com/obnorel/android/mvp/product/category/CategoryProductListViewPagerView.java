/*
 * Declares the callbacks through which the category product pager presenter reports to its screen,
 * beyond the inherited list callbacks. They cover favorite changes, loaded or deleted details,
 * saved or generated image files, cart additions and counts, and identity info. Each one follows a
 * successful presenter request, except executeOnLoadDetailHasBeenDeleted, which follows an error
 * reply with code 408.
 */
package com.obnorel.android.mvp.product.category;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.AddToCartResult;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.Product;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface CategoryProductListViewPagerView extends BaseListClientView<GetBaseListResult<Product>,
        GetBaseListResultClientResponse<GetBaseListResult<Product>>> {

    void executeOnFavoriteChanged(Product product, boolean isFav);

    void executeOnLoadFullDetail(Product product, Map<String, List<String>> attributes);

    void executeOnLoadDetailHasBeenDeleted(Product product);

    void executeOnSaveImage(String filePath);

    void executeOnAddCartSuccess(AddToCartResult data);

    void executeOnLoadCartNums(int cartItemNums);

    void executeOnLoadAuthInfo(IDAuthInfo info);

    void executeOnGetImage(File file, SHARE_MEDIA platform);

    void executeOnGetImageToChat(File file);
}
