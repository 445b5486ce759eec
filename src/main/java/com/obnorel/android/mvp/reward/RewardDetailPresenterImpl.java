/*
 * Drives the reward detail screen by extending BaseListClientPresenterImpl, typed for RewardAnswer
 * results, plus six requests about the reward itself. Each request checks for an attached view,
 * takes its ApiService and enqueues, then re-checks attachment on reply before touching the view.
 * Loading the detail moves the view through loading, content, not-found or error states. The write
 * actions use a wait dialog and toast their errors. Counting a share runs quietly and only changes
 * the Reward object. Favorite state lives on the Reward passed in and is flipped there once the
 * server accepts the change.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.api.response.GetRewardDetailResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.RewardAnswer;

/**
 * 赏帮详情
 */
public class RewardDetailPresenterImpl extends BaseListClientPresenterImpl<GetBaseListResult<RewardAnswer>, GetBaseListResultClientResponse<GetBaseListResult<RewardAnswer>>, RewardDetailView> implements RewardDetailPresenter {
    @Override
    public void requestDetail(int id) {
        if (!isViewAttached()) {
            return;
        }

        final RewardDetailView view = getView();
        ApiService apiService = view.createApiService();
        // The detail uses the view's loading state instead of a wait dialog; each reply moves it
        // on to content, not-found or an error state.
        view.showLoading();
        apiService.getRewardDetail(id).enqueue(new BaseCallbackClient<GetRewardDetailResponse>() {
            @Override
            public void onSuccess(GetRewardDetailResponse reponse) {
                if (!isViewAttached()) {
                    return;
                }
                Reward result = reponse.getData();
                // A successful reply with null data is treated as not found: the view gets
                // executeOnLoadDetailNotFound, and showContent is skipped on that path.
                if (result != null) {
                    // The reward is handed over before showContent, so the view already holds it
                    // when the content state begins.
                    view.executeOnLoadDetail(result);
                    view.showContent();
                } else {
                    view.executeOnLoadDetailNotFound();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (!isViewAttached()) {
                    return;
                }
                // Failures go to showError with both the message and the code, not to a toast,
                // because no wait dialog is up on this path.
                view.showError(error, code);
            }
        });
    }

    /**
     * 删除赏帮
     */
    @Override
    public void requestDelete(int id, String reason) {
        if (!isViewAttached()) {
            return;
        }

        final RewardDetailView view = getView();
        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        // This takes a bare id, not a Reward, and success is reported through
        // executeOnDeleteSuccess with no argument.
        apiService.deleteReward(id, reason).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnDeleteSuccess();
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
    public void requestFavoriteOrNot(final Reward item) {
        if (!isViewAttached()) {
            return;
        }

        final RewardDetailView view = getView();
        ApiService apiService = view.createApiService();
        // After the dialog goes up, the request is chosen from the current flag: a favorited item
        // is unfavorited, and any other item is favorited.
        view.showWaitDialog();
        (item.isIs_fav()
                ? apiService.unFavoriteReward(item.getId())
                : apiService.favoriteReward(item.getId()))
                .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                // The flag flips only after the server accepts, so a failed call leaves it
                // unchanged. For example, is_fav true sends unFavoriteReward and then becomes
                // false.
                item.setIs_fav(!item.isIs_fav());
                // The view is always passed true here; the new state is carried by item itself,
                // which was just flipped.
                view.executeOnFavoriteChanged(true);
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
    public void requestAcceptAnswer(int rewardId, final RewardAnswer item) {
        if (!isViewAttached()) {
            return;
        }

        final RewardDetailView view = getView();
        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        // Only the answer's id is sent, but the whole RewardAnswer is handed to
        // executeOnAcceptAnswer on success.
        apiService.acceptRewardAnswer(rewardId, item.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeOnAcceptAnswer(item);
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

        final RewardDetailView view = getView();

        ApiService apiService = view.createApiService();
        // No dialog and no view callback here. On success only the passed Reward's share_count
        // rises by one, for example 9 to 10, and errors are ignored.
        apiService.rewardShareCount(item.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse result) {
                if (!isViewAttached()) {
                    return;
                }

                item.setShare_count(item.getShare_count() + 1);
            }

            @Override
            public void onError(int code, String error) {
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

        final RewardDetailView view = getView();

        ApiService apiService = view.createApiService();
        view.showWaitDialog();
        // tag is sent with the order number and returned to the view beside the pay info, as in
        // the other charge calls.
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
}
