/*
 * Presents a list of Tag as an IPagerResult page by returning itself as the items; it always
 * reports loaded, and reports empty when it has no elements.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class GetTagListResult extends ArrayList<Tag> implements IPagerResult<Tag> {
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
    public List<Tag> getLoadItems() {
        return this;
    }

    /**
     * Page size is fixed at 0 regardless of how many tags are held.
     */
    @Override
    public int getPageSize() {
        return 0;
    }
}
