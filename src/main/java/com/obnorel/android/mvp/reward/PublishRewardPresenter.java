/*
 * Declares the publish screen's calls: saving a reward, reading the wallet balance, pricing a
 * reward, charging an order and resolving an image's media id.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.PublishReward;

public interface PublishRewardPresenter extends MBasePresenter<PublishRewardView> {

    void requestSaveReward(PublishReward reward);

    void requestBalance();

    void requestRewardMoney(double rewardMoney, int requireNums);

    void requestCharge(String rewardOrderNo, String tag);

    void requestImageMediaId(String imageUri);
}
