/*
 * Drives a list of Reward items by extending BaseListClientPresenterImpl, typed for an array list
 * of Reward, and adds four per-item server calls. Each method checks that a view is attached,
 * takes the ApiService from that view and enqueues one request. When the reply comes, it checks
 * attachment again before calling back into the view captured at request time. Delete, charge and
 * remove-favorite cover their call with a wait dialog and toast the error text on failure. The
 * share count runs without a dialog and ignores failures.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.Reward;

/**
 * 我的赏帮
 */

public class FavoriteRewardListPresenterImpl extends BaseListClientPresenterImpl<
        GetArrayListResult<Reward>, GetBaseListResultClientResponse<GetArrayListResult<Reward>>, FavoriteRewardListView>
        implements FavoriteRewardListPresenter {

    @Override
    public void requestDelete(final Reward item, String reason) {
        if (!isViewAttached()) {
            return;
        }

        final FavoriteRewardListView view = getView();
        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        apiService.deleteReward(item.getId(), reason).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // The view is told to drop the item only after the server confirms; on failure it
                // gets no delete call, just the toast.
                view.executeOnDeleteSuccess(item);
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
    public void requestCountShare(final Reward item) {
        if (!isViewAttached()) {
            return;
        }

        final FavoriteRewardListView view = getView();

        ApiService apiService = view.createApiService();
        // No wait dialog here: the share count is sent in the background and the screen stays
        // usable.
        apiService.rewardShareCount(item.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }

                // The count is raised locally by one instead of being reloaded, so 4 becomes 5,
                // and the same object is passed to executeOnShareCountChanged.
                item.setShare_count(item.getShare_count() + 1);
                view.executeOnShareCountChanged(item);
            }

            @Override
            public void onError(int code, String error) {
                // Errors are dropped: the count stays as it was and no toast appears.
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }

    @Override
    public void requestCharge(String rewardOrderNo, final String tag) {
        if (!isViewAttached()) {
            return;
        }

        final FavoriteRewardListView view = getView();

        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        // tag goes to chargeWallet and is also captured for the callback, so the view receives it
        // back next to the pay info from result.getData().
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
    public void requestRemoveFavorite(final Reward item) {
        if (!isViewAttached()) {
            return;
        }

        final FavoriteRewardListView view = getView();

        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        // A removed favorite is reported through executeOnDelete, not executeOnDeleteSuccess,
        // which keeps it apart from a deletion made by requestDelete.
        apiService.unFavoriteReward(item.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnDelete(item);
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
}
