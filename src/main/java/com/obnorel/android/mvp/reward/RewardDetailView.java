/*
 * Callbacks a presenter calls on the reward detail screen, whose list part pages RewardAnswer
 * items. Beyond the list, it reports a loaded or missing reward, a favourite change, a deletion,
 * an accepted answer, and a charge's pay info together with its channel.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.RewardAnswer;

public interface RewardDetailView extends BaseListClientView<GetBaseListResult<RewardAnswer>, GetBaseListResultClientResponse<GetBaseListResult<RewardAnswer>>> {

	void executeOnLoadDetail(Reward reward);

	void executeOnLoadDetailNotFound();

	void executeOnFavoriteChanged(boolean favorited);

	void executeOnDeleteSuccess();

	void executeOnAcceptAnswer(RewardAnswer rewardAnswer);

	void executeOnChargeSuccess(String payChannel, GetPayInfoResult result);
}
