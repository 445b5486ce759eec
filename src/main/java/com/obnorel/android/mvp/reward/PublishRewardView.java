/*
 * Screen contract for publishing. It has callbacks for a saved reward, the wallet balance, and the
 * start, result and failure of a price lookup. It also receives a charge with its tag and an
 * image's media, which is null when the lookup failed.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.api.result.GetRewardPublishChargeResult;
import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Reward;

public interface PublishRewardView extends MBaseView {
    void executeOnSaveSuccess(Reward result);

    void executeOnLoadWallet(double balance);

    void executeOnBeforeGetChargeMoney();

    void executeOnGetChargeMoney(GetRewardPublishChargeResult result);

    void executeOnGetChargeMoneyError();

    void executeOnChargeSuccess(String tag, GetPayInfoResult result);

    void executeOnLoadMediaId(String imageUri, Media data);
}
