/*
 * Declares the presenter for a list of Reward items, built on the shared list presenter. It adds
 * four per-item requests: charging an order with a tag, deleting with a reason, removing a
 * favorite and counting a share.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.Reward;

/**
 * 我的赏帮
 */

public interface FavoriteRewardListPresenter extends BaseListClientPresenter<
        GetArrayListResult<Reward>, GetBaseListResultClientResponse<GetArrayListResult<Reward>>, FavoriteRewardListView> {
    void requestCharge(String rewardOrderNo, String tag);

    void requestDelete(Reward item, String reason);

    void requestRemoveFavorite(Reward item);

    void requestCountShare(Reward item);
}
