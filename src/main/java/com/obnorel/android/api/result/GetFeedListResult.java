/*
 * Presents a list of Feed as an IPagerResult page by returning itself as the items; it always
 * reports loaded, and reports empty when it has no elements.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.model.Feed;

import java.util.ArrayList;
import java.util.List;

public class GetFeedListResult extends ArrayList<Feed> implements IPagerResult<Feed> {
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
    public List<Feed> getLoadItems() {
        return this;
    }

    /**
     * Page size is fixed at 0; the actual count comes from getLoadPageSize.
     */
    @Override
    public int getPageSize() {
        return 0;
    }
}
