package com.obnorel.android.api.response;

import com.obnorel.android.api.result.GetFeedListResult;

/**
 * 发现页列表数据
 */
public class GetFeedListResultResponse extends GetBaseListResultClientResponse<GetFeedListResult> {
}
