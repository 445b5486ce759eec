/*
 * Wraps the banner list as one home-page item reporting TYPE_BANNER. getData returns the stored
 * list itself, which is null if never filled.
 */
package com.obnorel.android.model.index;

import java.util.List;

/**
 * 首页 - banner
 */
public class BannerContainer implements IndexItem {

    private List<Banner> data;

    public List<Banner> getData() {
        return data;
    }

    @Override
    public int getMainIndexType() {
        return IndexItem.TYPE_BANNER;
    }
}
