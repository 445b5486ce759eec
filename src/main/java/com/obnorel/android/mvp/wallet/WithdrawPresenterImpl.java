/*
 * Runs a withdrawal screen through three server calls made with the ApiService the view supplies:
 * wallet info, withdrawal and WeChat account binding. Each call is skipped when no view is
 * attached, and each callback checks attachment again before it touches the captured view. The
 * withdrawal and binding calls show a wait dialog first and hide it on both success and error. The
 * dialog therefore does not stay up after an attached view gets a response.
 */
package com.obnorel.android.mvp.wallet;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetWalletInfoResultResponse;

public class WithdrawPresenterImpl extends MvpBasePresenter<WithdrawView> implements WithdrawPresenter {

    @Override
    public void requestWalletInfo() {
        if (!isViewAttached()) {
            return;
        }
        final WithdrawView view = getView();
        view.createApiService().getWalletInfo().enqueue(new BaseCallbackClient<GetWalletInfoResultResponse>() {
            @Override
            public void onSuccess(GetWalletInfoResultResponse resultResponse) {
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

    @Override
    public void requestWithdraw(int type, String account, String name, final double amount) {
        if (!isViewAttached()) {
            return;
        }
        final WithdrawView view = getView();
        ApiService apiService = view.createApiService();
        view.showWaitDialog();

        // Only amount is final because it is the only argument the callback uses; the submit
        // result pairs it with the timestamp from the server's response.
        apiService.withdrawWallet(type, account, name, amount).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse resultResponse) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnSubmitSuccess(amount, resultResponse.getTimestamp());
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // The error text is shown as a toast for every failure code, before the optional
                // redirect below.
                Application.showToastShort(errorMsg);
                // A code of 409 also asks the view to open WeChat binding; every other code gets
                // only the toast.
                if (code == 409) {
                    view.executeGoBindWechat();
                }
            }
        });
    }

    @Override
    public void requestBindWechat(String account) {
        if (!isViewAttached()) {
            return;
        }

        final WithdrawView view = getView();
        ApiService apiService = view.createApiService();
        view.showWaitDialog();

        apiService.bindWechat(account).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse resultResponse) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // Success only shows a fixed toast; no view method is called after binding.
                Application.showToastShort("绑定成功~");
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
