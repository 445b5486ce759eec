/*
 * Pairs a Product with a map of string keys to lists of string values. It is read-only and has no
 * setters.
 */
package com.obnorel.android.model;

import java.util.List;
import java.util.Map;

/**
 * 分类商品详情: the product with its attributes.
 */
public class CategoryProductWrap {

    private Product product;
    private Map<String, List<String>> attributes;

    public Product getProduct() {
        return product;
    }

    public Map<String, List<String>> getAttributes() {
        return attributes;
    }
}
