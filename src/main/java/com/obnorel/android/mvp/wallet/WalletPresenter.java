/*
 * Presenter contract for a wallet screen that joins an IncomeRecord list, inherited from the base
 * list presenter, with a separate request for the wallet summary.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.IncomeRecord;

public interface WalletPresenter extends BaseListClientPresenter<
        GetArrayListResult<IncomeRecord>, GetBaseListResultClientResponse<GetArrayListResult<IncomeRecord>>, WalletView> {
    void requestWalletInfo();
}
