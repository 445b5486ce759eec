/*
 * Callbacks the custom product list screen implements to receive the presenter's results, on top
 * of the base paged-list view.
 */
package com.obnorel.android.mvp.invite_code;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.response.GetFirstDiscountResponse;
import com.obnorel.android.api.result.GetMyCustomProductListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.api.result.MeCenterInfoResult;
import com.obnorel.android.api.result.WXPayInfoResult;
import com.obnorel.android.base.mvp.BaseListClientView;

public interface MyCustomProductListView extends BaseListClientView<GetMyCustomProductListResult, GetBaseListResultClientResponse<GetMyCustomProductListResult>> {
    /**
     * Receives the user-center info loaded by requestUserCenter.
     */
    void executeOnLoadInfo(MeCenterInfoResult info);

    /**
     * Receives payment data for an order when the pay type is anything other than ALIPAY_MOBILE.
     */
    void executeGetPayInfo(WXPayInfoResult data);

    /**
     * Receives Alipay payment data, which arrives as a different result type from the general
     * payment reply.
     */
    void executeGetPayInfo4Ali(GetPayInfoResult data);

    void executeGetShareInfo(GetCustomProductShareInfoResponse.ShareInfo data);

    void executeOnLoadFirstDiscount(GetFirstDiscountResponse.Data data);
}
