/*
 * Makes a list of Address serve directly as an IPagerResult page: the list is its own item set, it
 * always reports loaded, and every size query reads size().
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.model.Address;

import java.util.ArrayList;
import java.util.List;

public class GetAddressListResult extends ArrayList<Address> implements IPagerResult<Address> {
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
    public List<Address> getLoadItems() {
        return this;
    }

    /**
     * Unlike GetCartListResult and the other list results in this package, which return 0, page
     * size here equals the item count, so a list of 3 addresses reports 3.
     */
    @Override
    public int getPageSize() {
        return this.size();
    }
}
