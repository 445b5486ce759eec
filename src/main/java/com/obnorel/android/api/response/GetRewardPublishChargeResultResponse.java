package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetRewardPublishChargeResult;

/**
 * 雇设金额以及相关的文字标签与提示文案
 */
public class GetRewardPublishChargeResultResponse extends ResultClient<GetRewardPublishChargeResult> {
}
