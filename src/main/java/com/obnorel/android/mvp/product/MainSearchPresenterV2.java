/*
 * Contract for a category search presenter that loads the full category tree and, separately, a
 * lace sub-category list.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.product.ProductCategory;

import java.util.ArrayList;

public interface MainSearchPresenterV2 extends MBasePresenter<MainSearchViewV2> {

    void requestCategory();

    void tryGetLaceCategory();

    ArrayList<ProductCategory> getLaceSubCategoryList();

}
