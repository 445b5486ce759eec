/*
 * Binds the generic list presenter implementation to TransactionRecord results and
 * TransactionListView. It declares no members, so all of its list behaviour is inherited from
 * BaseListClientPresenterImpl.
 */
package com.obnorel.android.mvp.wallet;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.TransactionRecord;

public class TransactionListPresenterImpl
        extends BaseListClientPresenterImpl<GetArrayListResult<TransactionRecord>, GetBaseListResultClientResponse<GetArrayListResult<TransactionRecord>>, TransactionListView>
        implements TransactionListPresenter {
}
