/*
 * Removes one product from the server-side favorites by sending an asynchronous delete call, with
 * a wait dialog shown while the call runs. The view supplies the ApiService and receives the
 * outcome. On success it is told which product to drop; on error the server's message appears as a
 * short toast.
 */
package com.obnorel.android.mvp.favorite;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.Product;

public class FavoriteProductListPresenterImpl extends BaseListClientPresenterImpl<GetBaseListResult<Product>,
        GetBaseListResultClientResponse<GetBaseListResult<Product>>,
        FavoriteProductListView>
        implements FavoriteProductListPresenter {

    @Override
    public void requestRemoveFavorite(final Product product) {
        // With no view attached there is no ApiService to ask for, so no dialog is shown and no
        // request is sent.
        if (!isViewAttached()) return;

        final FavoriteProductListView view = getView();

        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        apiService.deleteFavoriteProduct(product.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
                // The view can detach while the call is in flight, and this check keeps a closed
                // screen from being updated. Both callbacks hide the dialog, so while the view is
                // attached it cannot be left open.
                if (!isViewAttached()) return;

                view.hideWaitDialog();
                view.executeOnDelete(product);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) return;

                view.hideWaitDialog();
                Application.showToastShort(errorMessage);
            }
        });
    }
}
