/*
 * Callbacks for the reward list screen, which pages Reward items: a reward whose share count was
 * raised, a deleted reward, and the pay info returned by a charge together with its channel.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.Reward;

public interface RewardListView extends BaseListClientView<GetBaseListResult<Reward>, GetBaseListResultClientResponse<GetBaseListResult<Reward>>> {

	void executeOnShareCountChanged(Reward reward);

	void executeOnDeleteSuccess(Reward reward);

	void executeOnChargeSuccess(String payChannel, GetPayInfoResult result);
}
