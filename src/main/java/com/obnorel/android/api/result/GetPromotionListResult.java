/*
 * Presents a list of Promotion as an IPagerResult page by returning itself as the items; it always
 * reports loaded, and reports empty when it has no elements.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.model.Promotion;

import java.util.ArrayList;
import java.util.List;

public class GetPromotionListResult extends ArrayList<Promotion> implements IPagerResult<Promotion> {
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
    public List<Promotion> getLoadItems() {
        return this;
    }

    /**
     * Page size is fixed at 0; getLoadPageSize gives the real count.
     */
    @Override
    public int getPageSize() {
        return 0;
    }
}
