package com.obnorel.android.api.response;

import com.obnorel.android.api.result.GetHomeResult;

/**
 * 请求首页发现数据
 */
public class GetHomeResultResponse extends GetBaseListResultClientResponse<GetHomeResult> {
}
