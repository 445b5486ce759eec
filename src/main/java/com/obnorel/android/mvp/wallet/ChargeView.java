/*
 * Callbacks a charge screen receives: wallet data with the caller's charge flag, and a successful
 * charge with its amount, channel and payment info.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.api.result.GetWalletInfoResult;
import com.obnorel.android.base.mvp.MBaseView;

public interface ChargeView extends MBaseView {
    void executeOnLoadWallet(boolean charge, GetWalletInfoResult walletInfoResult);

    void executeOnChargeSuccess(double money, String channel, GetPayInfoResult chargePayInfo);
}
