/*
 * Actions the reward list screen can ask of its presenter besides list paging: deleting a reward
 * with a reason, counting a share, and charging an order through a pay channel.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.Reward;

public interface RewardListPresenter extends BaseListClientPresenter<GetBaseListResult<Reward>,GetBaseListResultClientResponse<GetBaseListResult<Reward>>, RewardListView> {

	void requestDelete(Reward reward, String reason);

	void requestCountShare(Reward reward);

	/**
	 * rewardOrderNo and payChannel are passed to the wallet charge call unchanged.
	 */
	void requestCharge(String rewardOrderNo, String payChannel);
}
