/*
 * Callbacks for the category search view, which receives the full flattened category tree and the
 * separately fetched lace sub-category list.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.product.ProductCategory;

import java.util.ArrayList;

public interface MainSearchViewV2 extends MBaseView {

    void executeOnLoadCategory(ArrayList<ProductCategory> data);

    void executeOnLoadLaceCategory(ArrayList<ProductCategory> data);

}
