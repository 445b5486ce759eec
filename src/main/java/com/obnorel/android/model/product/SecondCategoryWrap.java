/*
 * Middle level of a three level category tree, pairing this level's ProductCategoryWrap with its
 * list of ThirdCategoryWrap children.
 */
package com.obnorel.android.model.product;

import java.util.List;

public class SecondCategoryWrap {

    private ProductCategoryWrap attrs;
    /**
     * Stays null until set, so iterating over it needs a null check.
     */
    private List<ThirdCategoryWrap> thirdClassification;

    public List<ThirdCategoryWrap> getThirdClassification() {
        return thirdClassification;
    }

    public void setThirdClassification(List<ThirdCategoryWrap> thirdClassification) {
        this.thirdClassification = thirdClassification;
    }

    public ProductCategoryWrap getAttrs() {
        return attrs;
    }

    public void setAttrs(ProductCategoryWrap attrs) {
        this.attrs = attrs;
    }
}
