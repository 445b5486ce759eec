package com.obnorel.android.model.product;

/**
 * A product attribute row: name and joined values.
 */
public class CategoryAttr {

    private String key;
    private String value;

    /**
     * Both fields are fixed here. There are no setters.
     */
    public CategoryAttr(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
