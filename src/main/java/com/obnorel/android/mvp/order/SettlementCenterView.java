/*
 * Callbacks for the settlement screen: pre-order totals, deposit and item counts arrive either
 * normally or with a no-address signal; further callbacks cover order creation, pay info, invoice
 * load and save, and showing the pay dialog.
 */
package com.obnorel.android.mvp.order;

import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.Invoice;

public interface SettlementCenterView extends MBaseView {
    void executeOnLoadPreOrder(float totalAmount, float deposit, int daHuoCount, int jianYangCount);
    void executeOnNoAddress(float totalAmount, float deposit, int daHuoCount, int jianYangCount);
    void executeOnCreatedOrder();

    void executeGetPayInfo(String platform, GetPayInfoResult result);
    void executeOnLoadedInvoice();

    void executeOnSavedInvoice(Invoice invoice);

    void handleShowPayDialog();
}
