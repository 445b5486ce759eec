package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.WXPayInfoResult;

/**
 * 获取支付码接口
 */
public class GetCPPayInfoResultResponse extends ResultClient<WXPayInfoResult> {
}
