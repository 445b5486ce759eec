/*
 * Adapts a generic paged list reply to IPagerResult, so paging code can ask whether a page loaded,
 * whether it was empty and how many items came.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list: {"rows": [...], "total": N}. A missing rows means not loaded.
 */
public class GetBaseListResult<T> implements IPagerResult<T> {

    private List<T> rows;
    private int total;

    @Override
    public boolean isLoaded() {
        return null != rows;
    }

    @Override
    public boolean isLoadEmpty() {
        return null == rows || rows.size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        return null != rows ? rows.size() : 0;
    }

    @Override
    public List<T> getLoadItems() {
        // Never returns null: a missing rows gives a new empty list, not a shared one.
        return null != rows ? rows : new ArrayList<T>();
    }

    @Override
    public int getPageSize() {
        // Always 0, so callers must supply the requested page size themselves.
        return 0;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }
}
