/*
 * A lace sub-category that converts itself into a ProductCategory.
 */
package com.obnorel.android.model.product;

import com.obnorel.android.model.Media;

import java.util.List;

/**
 * 蕾丝子分类
 */
public class LaceProductCategory {

    private String id;
    private String name;
    private List<Media> medias;

    /**
     * Copies only id, name and medias. The copy keeps type 0, lace false and no topParent, and it
     * shares the same medias list object.
     */
    public ProductCategory toProductCategory() {
        ProductCategory category = new ProductCategory();
        category.setId(id);
        category.setName(name);
        category.setMedias(medias);
        return category;
    }
}
