/*
 * Root level of the category tree, pairing its own ProductCategoryWrap with a list of
 * SecondCategoryWrap children, each of which holds its own third level list.
 */
package com.obnorel.android.model.product;

import java.util.List;

public class TopCategoryWrap {

    private ProductCategoryWrap attrs;
    /**
     * Null until setSecondClassification runs.
     */
    private List<SecondCategoryWrap> secondClassification;

    public List<SecondCategoryWrap> getSecondClassification() {
        return secondClassification;
    }

    public void setSecondClassification(List<SecondCategoryWrap> secondClassification) {
        this.secondClassification = secondClassification;
    }

    public ProductCategoryWrap getAttrs() {
        return attrs;
    }

    public void setAttrs(ProductCategoryWrap attrs) {
        this.attrs = attrs;
    }
}
