/*
 * Presenter contract for the order list: the shared list loading typed to order list results, plus
 * pay-info, delete, confirm-receipt and delivery-reminder actions on a single order.
 */
package com.obnorel.android.mvp.order;

import com.obnorel.android.api.response.GetOrderListResultResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.Order;

public interface OrderListPresenter extends BaseListClientPresenter<GetBaseListResult<Order>, GetOrderListResultResponse, OrderListView> {
    void requestPayInfo(String platform, boolean isOnePay, Order order);
    void requestDeleteOrder(Order order);
    void requestReceiveOrder(Order order);
    void requestRemindDelivery(Order order);
}
