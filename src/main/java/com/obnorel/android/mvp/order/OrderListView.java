/*
 * Callbacks for the order list screen on top of the shared list view: pay info arrives with the
 * platform, isOnePay flag and order it was requested for, while deletion and receipt name the
 * affected order.
 */
package com.obnorel.android.mvp.order;

import com.obnorel.android.api.response.GetOrderListResultResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.Order;

public interface OrderListView extends BaseListClientView<GetBaseListResult<Order>, GetOrderListResultResponse> {
    void executeGetPayInfo(String platform, boolean isOnePay, Order order, GetPayInfoResult data);
    void executeOnOrderDeleted(Order order);
    void executeOnrReceiveOrder(Order order);
    void executeOnOrderReminded();
}
