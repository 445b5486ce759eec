/*
 * Presenter contract for loading wallet data and charging an amount through a payment channel.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface ChargePresenter extends MBasePresenter<ChargeView> {
    void requestWalletInfo(boolean charge);

    void requestCharge(double amount, String channel);
}
