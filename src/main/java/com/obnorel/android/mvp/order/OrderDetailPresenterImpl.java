/*
 * Drives the order detail screen. Each method checks for an attached view, makes one enqueued call
 * through the view's API service, and routes the result back to the view. The order actions wrap
 * their call in a wait dialog that is hidden on both success and error, and errors appear as a
 * short toast. Cancel and confirm-receipt ask the view to refresh, while delete, remind and pay
 * info use dedicated view callbacks. The presenter keeps no state of its own between calls.
 */
package com.obnorel.android.mvp.order;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetOrderDetailResultResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.model.Order;

public class OrderDetailPresenterImpl extends MvpBasePresenter<OrderDetailView> implements OrderDetailPresenter {

    /**
     * showLoading false refreshes quietly, without the loading state, and on error leaves the view
     * as it is; a load that showed the loading state shows the error instead.
     */
    @Override public void requestOrderDetail(boolean showLoading, String orderNo) {
        if (!isViewAttached()) {
            return;
        }

        // Captured before the call so the callbacks reuse this view; each callback re-checks
        // attachment before touching it.
        final OrderDetailView view = getView();

        if (showLoading) {
            view.showLoading();
        }

        view.createApiService().getOrderDetail(orderNo).enqueue(new BaseCallbackClient<GetOrderDetailResultResponse>() {
            @Override public void onSuccess(GetOrderDetailResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                // A quiet refresh and a loading refresh both end in the content state once the
                // order has been handed over.
                view.executeOnLoadInfo(response.getData());
                view.showContent();
            }

            @Override public void onError(int errorCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }
                if (showLoading) {
                    view.showError(errorMessage, errorCode);
                }
            }
        });
    }

    @Override public void requestCancelOrder(Order order) {
        if (!isViewAttached()) {
            return;
        }

        final OrderDetailView view = getView();
        // Each callback below hides this dialog once it sees the view still attached; a new exit
        // path that skips hideWaitDialog would leave the dialog showing.
        view.showWaitDialog();
        view.createApiService().cancelOrder(order.getOrder_no()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // The cancel call returns an empty result, so the view is told to refresh rather
                // than being handed a changed order.
                view.refresh(true);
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

    @Override public void requestDeleteOrder(Order order) {
        if (!isViewAttached()) {
            return;
        }

        final OrderDetailView view = getView();
        view.showWaitDialog();
        view.createApiService().deleteOrder(order.getOrder_no()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // A deleted order gets its own callback instead of a refresh, so the view decides
                // what to show once the order is gone.
                view.executeOnOrderDeleted();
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
     * isOnePay goes to the server only and is not passed back to the view, unlike the order list
     * presenter's version.
     */
    @Override public void requestPayInfo(final String platform, boolean isOnePay, final Order order) {
        if (!isViewAttached()) {
            return;
        }

        final OrderDetailView view = getView();
        ApiService apiService = view.createApiService();

        view.showWaitDialog();
        // The request sends the order number together with the platform and isOnePay.
        apiService.requestPayInfo(order.getOrder_no(), platform, isOnePay).enqueue(new BaseCallbackClient<GetPayInfoResultResponse>() {
            @Override public void onSuccess(GetPayInfoResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // The platform is passed back with the pay info so the view knows which payment
                // channel the result belongs to.
                view.executeGetPayInfo(platform, response.getData());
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

        final OrderDetailView view = getView();
        view.showWaitDialog();
        view.createApiService().confirmOrderReceived(order.getOrder_no()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // Like cancel, confirming receipt returns an empty result and ends in
                // refresh(true).
                view.refresh(true);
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

    @Override public void requestRemindDelivery(Order order) {
        if (!isViewAttached()) {
            return;
        }

        final OrderDetailView view = getView();
        view.showWaitDialog();
        view.createApiService().remindDeliver(order.getOrder_no()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // A successful reminder does not reload the order; the view only gets the reminder
                // notice.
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
