/*
 * A paged list of balance transactions built on BaseListClientActivity, which calls
 * getRequestObservable for each page it loads. Later pages send the id of the last loaded record
 * rather than an offset. Tapping a row opens TransactionDetailActivity with that record.
 */
package com.obnorel.android.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.TransactionRecordListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.base.BaseListClientActivity;
import com.obnorel.android.model.TransactionRecord;
import com.obnorel.android.mvp.wallet.TransactionListPresenter;
import com.obnorel.android.mvp.wallet.TransactionListPresenterImpl;
import com.obnorel.android.mvp.wallet.TransactionListView;
import com.midatia.common.base.ListBaseAdapter;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class TransactionListActivity
        extends BaseListClientActivity<GetArrayListResult<TransactionRecord>,
        GetBaseListResultClientResponse<GetArrayListResult<TransactionRecord>>,
        TransactionListView, TransactionListPresenter>
        implements TransactionListView {

    public static void goTransactionList(Context context) {
        context.startActivity(new Intent(context, TransactionListActivity.class));
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new TransactionRecordListAdapter();
    }

    @Override
    public TransactionListPresenter createPresenter() {
        return new TransactionListPresenterImpl();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setActionBarTitle("余额明细");
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetArrayListResult<TransactionRecord>>>
    getRequestObservable(ApiService apiService, int page, int pageSize) {
        HashMap<String, String> map = new HashMap<>();
        // Stays 0 for the first page, and also for later pages while the adapter holds no rows.
        long sinceId = 0;

        // For page 3 with 40 rows loaded, sinceId is the id of row 40; the page number itself is
        // never sent.
        if (page > 1) {
            List<TransactionRecord> data = ((TransactionRecordListAdapter) getAdapter()).getData();
            if (data != null && data.size() > 0)
                sinceId = data.get(data.size() - 1).getId();
        }

        return apiService.getTransactionRecordList(map, sinceId, pageSize);
    }

    @Override
    public String getListEmpty() {
        return "暂无余额明细";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to TransactionRecord and the detail screen opens only when it is
        // non-null.
        super.onItemClick(parent, view, position, id);
        TransactionRecord item = (TransactionRecord) getAdapter().getItem(position);
        if (item != null)
            TransactionDetailActivity.goDetail(this, item);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
