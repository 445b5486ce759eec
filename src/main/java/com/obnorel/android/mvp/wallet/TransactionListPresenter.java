/*
 * Presenter contract for a transaction list that fixes the generic base list presenter to list
 * results of TransactionRecord items in a list response, paired with TransactionListView.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.TransactionRecord;

public interface TransactionListPresenter
        extends BaseListClientPresenter<GetArrayListResult<TransactionRecord>, GetBaseListResultClientResponse<GetArrayListResult<TransactionRecord>>, TransactionListView> {
}
