package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetCartNumsResult;

/**
 * 获取购物车实时信息
 */
public class GetCartNumsResultResponse extends ResultClient<GetCartNumsResult> {
}
