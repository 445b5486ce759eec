/*
 * A home-page item with a title and a url. It reports TYPE_SAYING, so code that switches on
 * getMainIndexType can tell it apart from other IndexItem types.
 */
package com.obnorel.android.model;

import com.obnorel.android.model.index.IndexItem;

/**
 * 首页 - 一言
 */
public class Saying implements IndexItem {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getMainIndexType() {
        return IndexItem.TYPE_SAYING;
    }
}
