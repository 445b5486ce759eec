package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetTagInfoResult;

/**
 * 获取标签相关信息
 */
public class GetTagInfoResultResponse extends ResultClient<GetTagInfoResult> {
}
