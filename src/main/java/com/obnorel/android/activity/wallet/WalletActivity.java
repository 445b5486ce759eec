/*
 * Shows the wallet screen: a paged list of income records under a header with the balance and
 * yesterday's share and answer income. requestData lets the base class load list pages, whose
 * requests come from getRequestObservable, and also asks the presenter for wallet info, which
 * comes back through executeOnLoadWallet. Header taps open the charge and withdraw screens, and
 * the right toolbar text opens the transaction list. Wallet info is reloaded on every resume after
 * the first. Error and empty states are routed to the header's own LCEView.
 */
package com.obnorel.android.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.WalletAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.api.result.GetWalletInfoResult;
import com.obnorel.android.base.BaseListClientActivity;
import com.obnorel.android.model.IncomeRecord;
import com.obnorel.android.mvp.wallet.WalletPresenter;
import com.obnorel.android.mvp.wallet.WalletPresenterImpl;
import com.obnorel.android.mvp.wallet.WalletView;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.widget.LCEView;
import com.midatia.common.base.ListBaseAdapter;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class WalletActivity extends BaseListClientActivity<GetArrayListResult<IncomeRecord>, GetBaseListResultClientResponse<GetArrayListResult<IncomeRecord>>, WalletView, WalletPresenter> implements WalletView {

    private TextView mTvBalance;
    private TextView mTvShareIncome;
    private TextView mTvAnswerIncome;

    /**
     * Divider from the inherited layout; init looks it up and hides it, so it never shows on this
     * screen.
     */
    View topSplit;

    private static final int REQUEST_CHARGE = 1;

    /**
     * False until the first onResume. This lets onResume skip that first call and refresh wallet
     * info only on later ones, such as returning from the charge or withdraw screen.
     */
    private boolean initLoad;

    private LCEView mHeaderLCEView;

    public static void goWallet(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        topSplit = findViewById(R.id.top_split);
        topSplit.setVisibility(View.GONE);
        setActionBarTitle("我的钱包");
        setActionBarRight("余额明细");
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets the flag, because the initial load goes through requestData.
        if(!initLoad) {
            initLoad = true;
        }else{
            // 刷新一下我的钱包数据
            presenter.requestWalletInfo();
        }
    }

    @Override
    protected void requestData(int page, boolean pullToRefresh, boolean showLCE) {
        // super keeps the inherited list loading, and the header info is requested alongside it,
        // so every refresh of the list also refreshes the balance.
        super.requestData(page, pullToRefresh, showLCE);
        // 刷新一下我的钱包数据
        presenter.requestWalletInfo();
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new WalletAdapter();
    }

    @Override
    public WalletPresenter createPresenter() {
        return new WalletPresenterImpl();
    }

    @Override
    protected void initListView(ListView lv_normal) {
        super.initListView(lv_normal);
        // The header holds its own LCEView and the three amount fields. Their references are kept
        // in fields for executeOnLoadWallet and the show* overrides, so this must run before any
        // wallet result arrives.
        View header = inflateView(R.layout.list_header_wallet);
        mHeaderLCEView = (LCEView) header.findViewById(R.id.lce_view);
        // The loading background is set to the normal list item colour so the header blends with
        // the rows while it loads.
        mHeaderLCEView.setLoadingBackground(R.color.list_item_background_normal);
        mTvBalance = (TextView) header.findViewById(R.id.tv_balance);
        mTvShareIncome = (TextView) header.findViewById(R.id.tv_share_income);
        mTvAnswerIncome = (TextView) header.findViewById(R.id.tv_answer_income);
        header.findViewById(R.id.ly_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeActivity.goCharge(WalletActivity.this, REQUEST_CHARGE);
            }
        });
        header.findViewById(R.id.ly_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WithdrawActivity.goWithdraw(WalletActivity.this, REQUEST_CHARGE);
            }
        });

        lv_normal.addHeaderView(header);
    }

    @Override
    protected void onActionRightClick(View v) {
        super.onActionRightClick(v);
        TransactionListActivity.goTransactionList(this);
    }

    /**
     * 获取数据的接口
     */
    @Override
    public Observable<GetBaseListResultClientResponse<GetArrayListResult<IncomeRecord>>> getRequestObservable(ApiService service, int page, int limit) {
        // Cursor paging: page 1 always sends cursor 0, and later pages send the id of the last
        // record already in the adapter. For example, if the loaded records end with id 31, page 2
        // is requested with cursor 31. If the adapter holds no data, the cursor stays 0.
        long cursor = 0;
        if (page > 1) {
            List<IncomeRecord> data = ((WalletAdapter) getAdapter()).getData();
            if (data != null && data.size() > 0) {
                cursor = data.get(data.size() - 1).getId();
            }
        }
        // No extra query parameters are sent, so an empty map is passed.
        return service.getWalletIncomeRecord(new HashMap<>(), cursor, limit);
    }

    @Override
    public String getListEmpty() {
        return "暂无收入记录";
    }

    @Override
    public void showError(String error, int requestCode) {
        // Errors and empty states are shown in the header LCEView, and super is not called, so the
        // list area is left as it is.
        mHeaderLCEView.showError(error, requestCode);
    }

    @Override
    public void showEmpty(String desc) {
        mHeaderLCEView.showEmpty(desc);
    }

    @Override
    public void showContent() {
        super.showContent();
        // Besides the inherited content display, the header's loading, error or empty view is
        // hidden.
        mHeaderLCEView.hide();
    }

    @Override
    public void executeOnLoadWallet(GetWalletInfoResult data) {
        // All three amounts are formatted by PriceUtils.getFormatPrice, and the two income figures
        // get a leading plus sign.
        mTvBalance.setText(PriceUtils.getFormatPrice(data.getBalance()));
        mTvShareIncome.setText("+" + PriceUtils.getFormatPrice(data.getYesterday_share_income()));
        mTvAnswerIncome.setText("+" + PriceUtils.getFormatPrice(data.getYesterday_answer_income()));
    }


}
