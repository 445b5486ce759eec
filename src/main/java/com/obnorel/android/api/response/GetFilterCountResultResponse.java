package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetFilterCountResult;

/**
 * 获取状态筛选页面的选项各自数量
 */
public class GetFilterCountResultResponse extends ResultClient<GetFilterCountResult> {
}
