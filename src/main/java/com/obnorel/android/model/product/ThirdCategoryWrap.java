/*
 * Leaf level of the category tree: one ProductCategoryWrap under attrs and no child list.
 */
package com.obnorel.android.model.product;

public class ThirdCategoryWrap {

    private ProductCategoryWrap attrs;

    public ProductCategoryWrap getAttrs() {
        return attrs;
    }

    public void setAttrs(ProductCategoryWrap attrs) {
        this.attrs = attrs;
    }
}
