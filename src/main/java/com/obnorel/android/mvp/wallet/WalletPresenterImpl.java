/*
 * Adds a wallet info request to the generic IncomeRecord list presenter, which supplies all list
 * loading. The request runs through the ApiService that the view supplies. Its callback checks
 * that a view is still attached before passing the response data to executeOnLoadWallet.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetWalletInfoResultResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.IncomeRecord;

public class WalletPresenterImpl
        extends BaseListClientPresenterImpl<GetArrayListResult<IncomeRecord>, GetBaseListResultClientResponse<GetArrayListResult<IncomeRecord>>, WalletView>
        implements WalletPresenter {
    @Override
    public void requestWalletInfo() {
        if (!isViewAttached()) {
            return;
        }
        final WalletView view = getView();
        view.createApiService().getWalletInfo().enqueue(new BaseCallbackClient<GetWalletInfoResultResponse>() {
            @Override
            public void onSuccess(GetWalletInfoResultResponse resultResponse) {
                // The view may detach while the call is pending, so in that case the result is
                // dropped instead of being delivered to a screen that is gone.
                if (!isViewAttached()) {
                    return;
                }
                view.executeOnLoadWallet(resultResponse.getData());
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }
}
