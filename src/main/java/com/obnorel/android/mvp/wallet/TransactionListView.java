/*
 * View contract for a transaction list that fixes the base list view's types to TransactionRecord
 * list results and adds no methods of its own.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.TransactionRecord;

public interface TransactionListView
        extends BaseListClientView<GetArrayListResult<TransactionRecord>, GetBaseListResultClientResponse<GetArrayListResult<TransactionRecord>>> {
}
