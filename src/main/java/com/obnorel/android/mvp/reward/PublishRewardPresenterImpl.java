/*
 * Backs the reward publishing screen with five independent server calls that share one pattern.
 * Each checks that a view is attached, takes its ApiService and enqueues, then re-checks
 * attachment on reply before calling the view. Save, balance and charge cover their call with a
 * wait dialog and toast the error text on failure. Pricing instead brackets its call with a before
 * callback and either a result or an error callback. Image lookup runs with no dialog at all.
 */
package com.obnorel.android.mvp.reward;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetOSSUrlMediaResultResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.api.response.GetRewardPublishChargeResultResponse;
import com.obnorel.android.api.response.GetWalletInfoResultResponse;
import com.obnorel.android.api.response.PublishRewardReponse;
import com.obnorel.android.model.PublishReward;

public class PublishRewardPresenterImpl extends MvpBasePresenter<PublishRewardView>
        implements PublishRewardPresenter {
    @Override
    public void requestSaveReward(PublishReward reward) {
        if (!isViewAttached()) {
            return;
        }
        final PublishRewardView view = getView();
        ApiService apiService = view.createApiService();
        // The dialog goes up before the request is built, and each reply path that still finds a
        // view attached hides it again.
        view.showWaitDialog();
        // a reward without an id is new, otherwise it is edited
        (reward.getId() <= 0
                ? apiService.publishReward(reward.getImgs(),
                    reward.getRequire(),
                    reward.getRequireNums(),
                    reward.getRequireUnit(),
                    reward.getRewardCondition(),
                    reward.getRewardMoney(),
                    reward.getMaxMember(),
                    reward.getDeadlineTime())
                : apiService.editReward(reward.getId(),
                    reward.getImgs(),
                    reward.getRequire(),
                    reward.getRequireNums(),
                    reward.getRequireUnit(),
                    reward.getRewardCondition(),
                    reward.getRewardMoney(),
                    reward.getMaxMember(),
                    reward.getDeadlineTime()))
                .enqueue(new BaseCallbackClient<PublishRewardReponse>() {
            @Override
            public void onSuccess(PublishRewardReponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // The server's Reward comes back through result.getData(). For example, an id of 0
                // goes to publishReward, while an id of 17 goes to editReward with 17 as its first
                // argument.
                view.executeOnSaveSuccess(result.getData());
            }

            @Override
            public void onError(int code, String error) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(error);
            }
        });
    }

    @Override
    public void requestBalance() {
        if (!isViewAttached()) {
            return;
        }

        final PublishRewardView view = getView();

        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        apiService.getWalletInfo().enqueue(new BaseCallbackClient<GetWalletInfoResultResponse>() {
            @Override
            public void onSuccess(GetWalletInfoResultResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // Only the balance field of the wallet data reaches the view, as a double.
                view.executeOnLoadWallet(result.getData().getBalance());
            }

            @Override
            public void onError(int code, String error) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(error);
            }
        });
    }

    @Override
    public void requestRewardMoney(double rewardMoney, int requireNums) {
        if (!isViewAttached()) {
            return;
        }

        final PublishRewardView view = getView();

        ApiService apiService = view.createApiService();
        // The before callback runs before the request is sent. When a view is still attached at
        // reply time, it is followed by executeOnGetChargeMoney on success or
        // executeOnGetChargeMoneyError on failure.
        view.executeOnBeforeGetChargeMoney();
        // The API takes the count first, so requestRewardMoney(50.0, 3) sends getRewardMoneyPay(3,
        // 50.0); no wait dialog is shown, which leaves any busy indication to the view callbacks.
        apiService.getRewardMoneyPay(requireNums, rewardMoney).enqueue(new BaseCallbackClient<GetRewardPublishChargeResultResponse>() {
            @Override
            public void onSuccess(GetRewardPublishChargeResultResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.executeOnGetChargeMoney(result.getData());
            }

            @Override
            public void onError(int code, String error) {
                if (!isViewAttached()) {
                    return;
                }
                // The view hears about the failure first, and then the server's text is toasted.
                view.executeOnGetChargeMoneyError();
                Application.showToastShort(error);
            }
        });
    }

    @Override
    public void requestCharge(String rewardOrderNo, final String tag) {
        if (!isViewAttached()) {
            return;
        }

        final PublishRewardView view = getView();

        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        // tag is sent to chargeWallet and echoed to the view with the pay info, so a view that
        // starts more than one charge can match each reply to its tag.
        apiService.chargeWallet(rewardOrderNo, tag).enqueue(new BaseCallbackClient<GetPayInfoResultResponse>() {
            @Override
            public void onSuccess(GetPayInfoResultResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnChargeSuccess(tag, result.getData());
            }

            @Override
            public void onError(int code, String error) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(error);
            }
        });
    }

    @Override
    public void requestImageMediaId(final String imageUri) {
        if (!isViewAttached()) {
            return;
        }

        final PublishRewardView view = getView();

        ApiService apiService = view.createApiService();
        // No dialog covers this lookup. The captured imageUri is handed back with each result, and
        // nothing here stops several lookups from overlapping, so replies can be matched to their
        // images.
        apiService.getImageMediaId(imageUri).enqueue(new BaseCallbackClient<GetOSSUrlMediaResultResponse>() {
            @Override
            public void onSuccess(GetOSSUrlMediaResultResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.executeOnLoadMediaId(imageUri, result.getData());
            }

            @Override
            public void onError(int code, String error) {
                // A failure marks that image as failed, as a failed upload does.
                if (!isViewAttached()) {
                    return;
                }
                view.executeOnLoadMediaId(imageUri, null);
                Application.showToastShort(error);
            }
        });
    }
}
