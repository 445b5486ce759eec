package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetProductFilterParamResult;

/**
 * 获取产品分类某个分类之下的条件筛选选项
 */
public class GetProductFilterParamResultResponse extends ResultClient<GetProductFilterParamResult> {
}
