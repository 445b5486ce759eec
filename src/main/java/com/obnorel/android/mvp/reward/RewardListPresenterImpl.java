/*
 * Each request takes the attached view, builds an ApiService from it, enqueues one call and
 * reports back through RewardListView. Every method and every callback returns early when no view
 * is attached, so a reply that arrives after the screen has gone is dropped. Delete and charge
 * wrap the call in a wait dialog that both success and error close; share counting shows no
 * dialog.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.Reward;

public class RewardListPresenterImpl extends BaseListClientPresenterImpl<GetBaseListResult<Reward>,GetBaseListResultClientResponse<GetBaseListResult<Reward>>, RewardListView> implements RewardListPresenter {

	@Override
	public void requestDelete(final Reward reward, String reason) {
		if (!isViewAttached()) {
			return;
		}

		// The view is captured here so the callbacks use this same instance once they have checked
		// that a view is still attached.
		final RewardListView view = getView();

		ApiService service = view.createApiService();
		view.showWaitDialog();
		service.deleteReward(reward.getId(), reason).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
			@Override
			public void onSuccess(EmptyResultClientResponse response) {
				if (!isViewAttached()) {
					return;
				}

				view.hideWaitDialog();

				// The Reward passed in is handed back as the same object.
				view.executeOnDeleteSuccess(reward);
			}

			@Override
			public void onError(int state, String message) {
				if (!isViewAttached()) {
					return;
				}

				view.hideWaitDialog();
				Application.showToastShort(message);
			}
		});
	}

	@Override
	public void requestCountShare(final Reward reward) {
		if (!isViewAttached()) {
			return;
		}

		final RewardListView view = getView();

		ApiService service = view.createApiService();
		service.rewardShareCount(reward.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
			@Override
			public void onSuccess(EmptyResultClientResponse response) {
				if (!isViewAttached()) {
					return;
				}

				// The local copy changes only after the server accepts the share, so a share_count
				// of 4 becomes 5 before the view is told.
				reward.setShare_count(reward.getShare_count() + 1);
				view.executeOnShareCountChanged(reward);
			}

			@Override
			public void onError(int state, String message) {
				if (!isViewAttached()) {
					return;
				}
			}
		});
	}

	@Override
	public void requestCharge(final String rewardOrderNo, final String payChannel) {
		if (!isViewAttached()) {
			return;
		}

		final RewardListView view = getView();

		ApiService service = view.createApiService();
		view.showWaitDialog();
		service.chargeWallet(rewardOrderNo, payChannel).enqueue(new BaseCallbackClient<GetPayInfoResultResponse>() {
			@Override
			public void onSuccess(GetPayInfoResultResponse response) {
				if (!isViewAttached()) {
					return;
				}

				view.hideWaitDialog();
				// The channel given to the call is passed back with the pay info, so the view
				// knows which channel the data belongs to.
				view.executeOnChargeSuccess(payChannel, response.getData());
			}

			@Override
			public void onError(int state, String message) {
				if (!isViewAttached()) {
					return;
				}

				view.hideWaitDialog();
				Application.showToastShort(message);
			}
		});
	}
}
