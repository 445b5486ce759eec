/*
 * Presenter contract for one order's detail screen: loading the order by number, plus the cancel,
 * delete, pay-info, confirm-receipt and delivery-reminder actions on it.
 */
package com.obnorel.android.mvp.order;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.Order;

public interface OrderDetailPresenter extends MBasePresenter<OrderDetailView> {
    void requestOrderDetail(boolean showLoading, String orderNo);
    void requestCancelOrder(Order order);
    void requestDeleteOrder(Order order);
    void requestPayInfo(String platform, boolean isOnePay, Order order);
    void requestReceiveOrder(Order order);
    void requestRemindDelivery(Order order);
}
