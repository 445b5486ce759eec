package com.obnorel.android.model;

/**
 * Product attribute for display; value is the joined list of values.
 */
public class ProductAttr {

    private String name;
    /**
     * One string, unlike RemoteProductAttr's list; whoever sets it does the joining.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
