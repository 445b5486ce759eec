/*
 * View contract for the cart list: the base list view typed to cart results, plus callbacks after
 * a quantity update and after deleting one item or a batch.
 */
package com.obnorel.android.mvp.cart;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetCartListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.CartItem;

import java.util.List;

public interface CartListView extends BaseListClientView<GetCartListResult, GetBaseListResultClientResponse<GetCartListResult>> {

    void executeOnUpdateItem(CartItem item);

    void executeOnDeleteItemSuccess(CartItem item);

    void executeOnDeleteItemSuccess(List<CartItem> items);

}
