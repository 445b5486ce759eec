package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetNewAnswerCountResult;

/**
 * 获取新的赏金答案数量的网络请求
 */
public class GetNewAnswerCountResultResponse extends ResultClient<GetNewAnswerCountResult> {
}
