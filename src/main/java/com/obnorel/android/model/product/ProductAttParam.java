package com.obnorel.android.model.product;

import java.util.List;

/**
 * An attribute filter sent as JSON in the product list request body.
 */
public class ProductAttParam {

    /**
     * No getters. The fields are read only by something reading them directly, such as a
     * serializer.
     */
    private String attrId;
    private List<String> valueItems;

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public void setValueItems(List<String> valueItems) {
        this.valueItems = valueItems;
    }
}
