/*
 * View contract for the wallet screen: the inherited list callbacks handle IncomeRecord results,
 * and executeOnLoadWallet receives the wallet info result separately from the list.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.api.result.GetWalletInfoResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.IncomeRecord;

public interface WalletView extends BaseListClientView<
        GetArrayListResult<IncomeRecord>, GetBaseListResultClientResponse<GetArrayListResult<IncomeRecord>>> {
    void executeOnLoadWallet(GetWalletInfoResult result);
}
