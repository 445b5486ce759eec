/*
 * Presenter contract for the cart list: base list loading plus deleting one or several items,
 * changing an item's quantity, and a flag for refreshing on resume.
 */
package com.obnorel.android.mvp.cart;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetCartListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.CartItem;

import java.util.List;

public interface CartListPresenter extends BaseListClientPresenter<GetCartListResult, GetBaseListResultClientResponse<GetCartListResult>, CartListView> {

    void requestDelete(CartItem item);

    void requestDeleteBatch(List<CartItem> items);

    void requestUpdateNums(CartItem item, float num);

    void checkUIRefresh();

    boolean isNeedRefreshWhenResume();

}
