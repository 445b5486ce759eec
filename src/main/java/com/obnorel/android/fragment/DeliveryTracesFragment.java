/*
 * Shows the delivery traces of one order as a single unpaged list under a header with carrier,
 * tracking number and address. The order number and simple flag come from the arguments and go
 * straight into the request. getGenerateUIData keeps the delivery record from each response, and
 * executeOnLoadFinish copies it into the header built in onBeforeSetHeaders, which starts out with
 * placeholders. The empty tip also sits in that header: showEmpty shows it there, and showError
 * and showContent hide it.
 */
package com.obnorel.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.DeliveryTracesAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetDeliveryTracesResult;
import com.obnorel.android.base.SimpleBaseListClientFragment;
import com.obnorel.android.model.Delivery;
import com.midatia.common.base.ListBaseAdapter;

import rx.Observable;

public class DeliveryTracesFragment extends SimpleBaseListClientFragment<GetDeliveryTracesResult, GetBaseListResultClientResponse<GetDeliveryTracesResult>> {

    private static final String KEY_NO = "key_no";
    private static final String KEY_SIMPLE = "Key_simple";

    private TextView mTvNo;
    /**
     * Null when no arguments were set, and then sent to the request as it is.
     */
    private String orderNo;
    private TextView mTvName;
    private TextView mTvEmpty;

    public static DeliveryTracesFragment instance(String orderNo, boolean isSimple) {
        DeliveryTracesFragment fragment = new DeliveryTracesFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NO, orderNo);
        args.putBoolean(KEY_SIMPLE, isSimple);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sent with the request; false when the argument is missing.
     */
    private boolean isSimple;

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new DeliveryTracesAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderNo = bundle.getString(KEY_NO);
            isSimple = bundle.getBoolean(KEY_SIMPLE);
        }
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetDeliveryTracesResult>> getRequestObservable(ApiService apiService, int page, int pageSize) {
        // page and pageSize are ignored, since the list is loaded once with no paging.
        return apiService.getOrderDeliveryTraces(orderNo, isSimple);
    }

    @Override
    protected boolean needDivider() {
        return false;
    }

    @Override
    protected boolean needLoadMore() {
        return false;
    }

    private TextView mTvAddress;
    /**
     * Kept from the last response that had data; a response with null data leaves the previous
     * value in place.
     */
    private Delivery delivery;


    @Override
    public IPagerResult getGenerateUIData(GetBaseListResultClientResponse<GetDeliveryTracesResult> result) {
        if (result.getData() != null) {
            delivery = result.getData().getDelivery();
        }
        return super.getGenerateUIData(result);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
    }

    @Override
    protected void onBeforeSetHeaders(ListView listView) {
        super.onBeforeSetHeaders(listView);
        // 头
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_cell_delivery_trace_header, null);
        mTvName = (TextView) view.findViewById(R.id.tv_company_name);
        mTvNo = (TextView) view.findViewById(R.id.tv_no);
        mTvAddress = (TextView) view.findViewById(R.id.tv_delivery_address);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // Placeholders stay until a load finishes with a delivery record.
        mTvName.setText(getResources().getString(R.string.delivery_company_format, "无"));
        mTvNo.setText(getResources().getString(R.string.delivery_no_format, "无"));
        mTvAddress.setText("无");
        listView.addHeaderView(view);
    }

    @Override
    public void executeOnLoadData(int page, IPagerResult data, boolean responseCache) {
        super.executeOnLoadData(page, data, responseCache);
    }

    @Override
    public void executeOnLoadFinish(int page) {
        super.executeOnLoadFinish(page);
        // With no delivery record the placeholders, or the values shown last, remain.
        if (delivery != null) {
            mTvName.setText(getResources().getString(R.string.delivery_company_format, delivery.getDelivery_comp_name()));
            mTvNo.setText(getResources().getString(R.string.delivery_no_format, delivery.getDelivery_no()));
            mTvAddress.setText(delivery.getAddress());
        }
    }

    @Override
    public void showEmpty(String emptyTip) {
        // super is not called, so the tip appears in the header instead of through the base class;
        // mTvEmpty must already be set by onBeforeSetHeaders.
        mTvEmpty.setText(emptyTip);
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errorMessage, int errorCode) {
        super.showError(errorMessage, errorCode);
        // Error and content states both hide the header's empty tip so it never shows beside them.
        mTvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        mTvEmpty.setVisibility(View.GONE);
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_delivery_trace);
    }
}
