/*
 * Sends wallet and charge requests for a ChargeView and hands the results back to it. Each method
 * first checks that a view is attached, takes that view, asks it for an ApiService and enqueues a
 * call. The call's callback checks attachment again before it touches the view. A charge shows a
 * wait dialog before the call and hides it on either outcome. It then reports success with the
 * original amount and channel, or shows the error text as a toast.
 */
package com.obnorel.android.mvp.wallet;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.api.response.GetWalletInfoResultResponse;

public class ChargePresenterImpl extends MvpBasePresenter<ChargeView> implements ChargePresenter {

    @Override
    public void requestWalletInfo(final boolean charge) {
        if (!isViewAttached()) {
            return;
        }
        final ChargeView view = getView();
        view.createApiService().getWalletInfo().enqueue(new BaseCallbackClient<GetWalletInfoResultResponse>() {
            @Override
            public void onSuccess(GetWalletInfoResultResponse resultEntity) {
                if (!isViewAttached()) {
                    return;
                }
                // The charge flag is passed through unchanged, so the view can tell which caller
                // asked for the wallet data.
                view.executeOnLoadWallet(charge, resultEntity.getData());
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }

            }
        });
    }

    @Override
    public void requestCharge(final double money, final String channel) {
        if (!isViewAttached()) {
            return;
        }
        final ChargeView view = getView();
        ApiService apiService = view.createApiService();
        view.showWaitDialog();

        // money and channel are final so the callback can pass them back to executeOnChargeSuccess
        // along with the server's pay info.
        apiService.chargeWallet(money, channel).enqueue(new BaseCallbackClient<GetPayInfoResultResponse>() {
            @Override
            public void onSuccess(GetPayInfoResultResponse resultEntity) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnChargeSuccess(money, channel, resultEntity.getData());
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(errorMsg);
            }
        });
    }
}
