package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetPayInfoResult;

/**
 * 获取支付码接口
 */
public class GetPayInfoResultResponse extends ResultClient<GetPayInfoResult> {
}
