/*
 * One node's data from the category tree, converted into a ProductCategory.
 */
package com.obnorel.android.model.product;

import com.obnorel.android.model.Media;

import java.util.List;

/**
 * 分类树中一个分类的数据
 */
public class ProductCategoryWrap {

    private String id;
    private String name;
    private List<Media> medias;
    private boolean isLace;

    /**
     * Copies id, name, medias and the lace flag. Type, topParent and children keep their defaults,
     * and the medias list object is shared, not copied.
     */
    public ProductCategory toProductCategory() {
        ProductCategory category = new ProductCategory();
        category.setId(id);
        category.setName(name);
        category.setMedias(medias);
        category.setLace(isLace);
        return category;
    }
}
