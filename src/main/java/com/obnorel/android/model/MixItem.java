/*
 * One row of a search result list. itemType chooses the layout, total and deep hold extra values
 * for the row, and data holds the products shown in it. Every field has a setter.
 */
package com.obnorel.android.model;

import java.util.List;

/**
 * 搜索结果列表的一行: itemType picks the row layout.
 */
public class MixItem {

    private int itemType;
    private int total;
    private boolean deep;
    /**
     * Null until setData is called, so readers of a new MixItem must handle null.
     */
    private List<Product> data;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isDeep() {
        return deep;
    }

    public void setDeep(boolean deep) {
        this.deep = deep;
    }

    public List<Product> getData() {
        return data;
    }

    public void setData(List<Product> data) {
        this.data = data;
    }
}
