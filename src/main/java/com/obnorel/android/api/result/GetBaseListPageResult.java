/*
 * Wraps a GetBaseListResult in pg together with a uuid string and answers every IPagerResult query
 * by delegating to pg. Only getLoadItems guards against pg being null, so setPg must run before
 * isLoaded, isLoadEmpty, getLoadPageSize or getPageSize is called.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;

import java.util.ArrayList;
import java.util.List;

public class GetBaseListPageResult<D> implements IPagerResult {
    private GetBaseListResult<D> pg;
    private String uuid;

    @Override
    public boolean isLoaded() {
        return pg.isLoaded();
    }

    @Override
    public boolean isLoadEmpty() {
        return pg.isLoadEmpty();
    }

    @Override
    public int getLoadPageSize() {
        return pg.getLoadPageSize();
    }

    @Override
    public List<D> getLoadItems() {
        // A null pg yields a new empty ArrayList on each call, so callers can iterate the items
        // without checking for null.
        return null == pg ? new ArrayList<D>() : pg.getLoadItems();
    }

    @Override
    public int getPageSize() {
        return pg.getPageSize();
    }

    public GetBaseListResult<D> getPg() {
        return pg;
    }

    public void setPg(GetBaseListResult<D> pg) {
        this.pg = pg;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
