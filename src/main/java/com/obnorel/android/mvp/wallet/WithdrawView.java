/*
 * Callbacks a withdrawal screen receives: wallet data, a prompt to bind WeChat, and the amount and
 * timestamp of a submitted withdrawal.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.api.result.GetWalletInfoResult;
import com.obnorel.android.base.mvp.MBaseView;

public interface WithdrawView extends MBaseView {
    void executeOnLoadWallet(GetWalletInfoResult result);

    void executeGoBindWechat();

    void executeOnSubmitSuccess(double money, long timestamp);
}
