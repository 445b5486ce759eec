/*
 * Presents a list of CartItem as an IPagerResult page by returning itself as the items; it always
 * reports loaded, and reports empty when it holds no elements.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.model.CartItem;

import java.util.ArrayList;
import java.util.List;

public class GetCartListResult extends ArrayList<CartItem> implements IPagerResult<CartItem> {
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
    public List<CartItem> getLoadItems() {
        return this;
    }

    /**
     * Page size is fixed at 0 regardless of contents, while getLoadPageSize gives the item count,
     * so 4 items give 4 there.
     */
    @Override
    public int getPageSize() {
        return 0;
    }
}
