/*
 * Declares the callbacks the designer product list screen receives from its presenter. These are
 * the flattened side filter labels, the category list and the price list (each with an added first
 * entry), and the user's designer auth info.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetYardPriceListResponse;
import com.obnorel.android.api.result.DesignerFilterCount;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.Product;

import java.util.ArrayList;

public interface DesignerProductListView extends BaseListClientView<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>> {
    void executeOnLoadLeftFilter(ArrayList<DesignerFilterCount.Count> data);
    void executeOnLoadCategory(ArrayList<MultiFilterItem> data);
    void executeOnLoadPriceList(ArrayList<GetYardPriceListResponse.YardPrice> data);
    void executeOnLoadDesignInfo(IDAuthInfo data);
}
