/*
 * Screen contract for the reward list. Besides the shared list callbacks, it receives per-item
 * results: a charge with its tag, a removed favorite, a changed share count and a confirmed
 * deletion.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.Reward;

/**
 * 我的赏帮
 */

public interface FavoriteRewardListView extends BaseListClientView<GetArrayListResult<Reward>, GetBaseListResultClientResponse<GetArrayListResult<Reward>>> {
    void executeOnChargeSuccess(String tag, GetPayInfoResult result);

    void executeOnDelete(Reward item);

    void executeOnShareCountChanged(Reward item);

    void executeOnDeleteSuccess(Reward item);
}
