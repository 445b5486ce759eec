/*
 * Declares the reward detail presenter: a list of RewardAnswer results from the shared list base.
 * It adds loading the reward, deleting it with a reason, toggling its favorite state, accepting an
 * answer, counting a share and charging an order.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.RewardAnswer;

/**
 * 赏帮详情
 */
public interface RewardDetailPresenter extends BaseListClientPresenter<
        GetBaseListResult<RewardAnswer>, GetBaseListResultClientResponse<GetBaseListResult<RewardAnswer>>, RewardDetailView> {
    void requestDetail(int id);

    void requestDelete(int id, String reason);

    void requestFavoriteOrNot(Reward item);

    void requestAcceptAnswer(int rewardId, RewardAnswer item);

    void requestCountShare(Reward item);

    void requestCharge(String rewardOrderNo, String tag);
}
