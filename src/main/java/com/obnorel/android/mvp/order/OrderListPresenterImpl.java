/*
 * Extends the shared list presenter with per-order actions for the order list. Each action checks
 * for an attached view, shows a wait dialog and makes one enqueued call keyed by the order number.
 * When the call returns to a still-attached view, the dialog is hidden and the outcome goes out as
 * a toast on error or as a view callback on success. The delete, confirm-receipt and pay-info
 * callbacks receive the affected Order, so the view can tell which list entry a result belongs to.
 */
package com.obnorel.android.mvp.order;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetOrderListResultResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.Order;

public class OrderListPresenterImpl extends BaseListClientPresenterImpl<GetBaseListResult<Order>, GetOrderListResultResponse, OrderListView> implements OrderListPresenter {

    /**
     * All three parameters are final because the success callback hands them back to the view
     * together with the pay info.
     */
    @Override public void requestPayInfo(final String platform, final boolean isOnePay, final Order order) {
        if (!isViewAttached()) {
            return;
        }

        final OrderListView view = getView();
        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        apiService.requestPayInfo(order.getOrder_no(), platform, isOnePay).enqueue(new BaseCallbackClient<GetPayInfoResultResponse>() {
            @Override public void onSuccess(GetPayInfoResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                view.executeGetPayInfo(platform, isOnePay, order, response.getData());
            }

            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(errorMessage);
            }
        });
    }

    @Override public void requestDeleteOrder(final Order order) {
        if (!isViewAttached()) {
            return;
        }

        final OrderListView view = getView();
        view.showWaitDialog();
        view.createApiService().deleteOrder(order.getOrder_no()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // The deleted Order is handed back rather than reloading the list.
                view.executeOnOrderDeleted(order);
            }

            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(errorMessage);
            }
        });
    }

    @Override public void requestReceiveOrder(final Order order) {
        if (!isViewAttached()) {
            return;
        }

        final OrderListView view = getView();
        view.showWaitDialog();
        view.createApiService().confirmOrderReceived(order.getOrder_no()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // Confirmed receipt is reported with the Order rather than through a refresh,
                // unlike the detail presenter.
                view.executeOnrReceiveOrder(order);
            }

            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(errorMessage);
            }
        });
    }

    /**
     * Only the order number is read, before the call, so order need not be final; the reminder
     * callback takes no arguments.
     */
    @Override public void requestRemindDelivery(Order order) {
        if (!isViewAttached()) {
            return;
        }

        final OrderListView view = getView();
        view.showWaitDialog();
        view.createApiService().remindDeliver(order.getOrder_no()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // The view is told the reminder went through, without naming which order it was
                // for.
                view.executeOnOrderReminded();
            }

            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(errorMessage);
            }
        });
    }
}
