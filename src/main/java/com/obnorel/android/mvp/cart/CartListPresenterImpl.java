/*
 * Handles cart edits on top of the generic list presenter: deleting one or many items and changing
 * an item's quantity, each as a single request through the view's API service. Every request
 * returns at once when no view is attached. Otherwise it shows a wait dialog, and its callback
 * checks attachment again before hiding the dialog and either reporting the result or toasting the
 * error. A separate boolean records whether the view was detached when checkUIRefresh ran, and the
 * screen reads it later through isNeedRefreshWhenResume.
 */
package com.obnorel.android.mvp.cart;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetCartListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.CartItem;

import java.util.List;

public class CartListPresenterImpl extends BaseListClientPresenterImpl<GetCartListResult, GetBaseListResultClientResponse<GetCartListResult>, CartListView> implements CartListPresenter {

    /**
     * Starts false; only checkUIRefresh changes it.
     */
    private boolean isNeedRefreshWhenResume;

    @Override
    public void requestDelete(final CartItem item) {
        if (!isViewAttached()) {
            return;
        }

        final CartListView view = getView();
        final ApiService service = view.createApiService();

        view.showWaitDialog();

        // A single item uses the same delete endpoint as a batch, with a one-element id array.
        service.deleteCartItem(new int[]{item.getId()}).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse emptyResultClientResponse) {
                // The view can detach while the request is in flight; in that case the result is
                // dropped, including hiding the dialog.
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                view.executeOnDeleteItemSuccess(item);
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(message);
            }
        });
    }

    @Override
    public void requestDeleteBatch(final List<CartItem> items) {
        if (!isViewAttached()) {
            return;
        }

        final CartListView view = getView();
        final ApiService service = view.createApiService();

        view.showWaitDialog();

        service.deleteCartItem(generateIds(items)).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse emptyResultClientResponse) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                view.executeOnDeleteItemSuccess(items);
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(message);
            }
        });
    }

    /**
     * Copies item ids in list order, so items with ids 4 and 9 give {4, 9}; an empty list gives an
     * empty array.
     */
    private int[] generateIds(List<CartItem> items) {
        int[] ids = new int[items.size()];

        for (int i = 0; i < items.size(); i++) {
            ids[i] = items.get(i).getId();
        }

        return ids;
    }

    @Override
    public void requestUpdateNums(final CartItem item, final float num) {
        if (!isViewAttached()) {
            return;
        }

        final CartListView view = getView();
        final ApiService service = view.createApiService();

        view.showWaitDialog();

        // The float count is truncated toward zero for the request, so 2.9 is sent as 2.
        service.updateCartItem(item.getId(), (int)num).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse emptyResultClientResponse) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // The item keeps its old count until the server accepts the change, and then gets
                // the same truncated value that was sent.
                item.setBuy_nums((int)num);
                view.executeOnUpdateItem(item);
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(message);
            }
        });
    }

    /**
     * Each call overwrites the flag: true if no view is attached at that moment, false if one is.
     */
    @Override
    public void checkUIRefresh() {
        if (!isViewAttached()) {
            isNeedRefreshWhenResume = true;
        } else {
            isNeedRefreshWhenResume = false;
        }
    }

    @Override
    public boolean isNeedRefreshWhenResume() {
        return isNeedRefreshWhenResume;
    }

}
