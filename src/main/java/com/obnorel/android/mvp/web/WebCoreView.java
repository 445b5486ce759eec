/*
 * Callbacks a web screen receives: share info from the product or banner endpoint through separate
 * methods, and pay info as a WXPayInfoResult or, for the Alipay channel, a GetPayInfoResult.
 */
package com.obnorel.android.mvp.web;

import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.api.result.WXPayInfoResult;
import com.obnorel.android.base.mvp.MBaseView;

public interface WebCoreView extends MBaseView {
    void executeGetShareInfo(GetCustomProductShareInfoResponse.ShareInfo shareInfo);

    void executeGetShareInfoForFromBanner(GetCustomProductShareInfoResponse.ShareInfo shareInfo);

    void executeGetPayInfo(WXPayInfoResult payInfoResult);

    void executeGetPayInfo4Ali(GetPayInfoResult aliPayInfo);
}
