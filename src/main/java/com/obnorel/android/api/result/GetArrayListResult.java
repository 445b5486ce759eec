/*
 * Generic form of the list-as-page pattern: an ArrayList of any T reports itself loaded, counts as
 * empty when it has no elements, and returns itself as the items.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;

import java.util.ArrayList;
import java.util.List;

public class GetArrayListResult<T> extends ArrayList<T> implements IPagerResult<T> {
    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean isLoadEmpty() {
        return this.size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        return this.size();
    }

    @Override
    public List<T> getLoadItems() {
        return this;
    }

    /**
     * Always 0 whatever the list holds, unlike GetAddressListResult, which returns size().
     */
    @Override
    public int getPageSize() {
        return 0;
    }
}
