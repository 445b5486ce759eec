package com.obnorel.android.model;

import java.util.List;

/**
 * Product attribute as sent by the server.
 */
public class RemoteProductAttr {

    private String attrName;
    /**
     * Several values per name; ProductAttr holds them joined into one string.
     */
    private List<String> attrValues;

    public String getAttrName() {
        return attrName;
    }

    public List<String> getAttrValues() {
        return attrValues;
    }
}
