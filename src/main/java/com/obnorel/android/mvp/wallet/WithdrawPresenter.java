/*
 * Presenter contract for loading wallet data, submitting a withdrawal and binding a WeChat
 * account.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface WithdrawPresenter extends MBasePresenter<WithdrawView> {
    void requestWalletInfo();

    void requestWithdraw(int type, String account, String name, double amount);

    void requestBindWechat(String account);
}
