package com.obnorel.android.activity.web.model;

/**
 * A storage request from the web page (setItem, ...), read from JSON.
 */
public class StorageAction {

    /**
     * Filled from JSON by name; each field is null when its key is absent.
     */
    private String action;
    private String itemKey;
    private String itemValue;

    public String getAction() {
        return action;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getItemValue() {
        return itemValue;
    }
}
