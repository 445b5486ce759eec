package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.PublishFeedResult;

/**
 * 发布一个状态
 */
public class PublishFeedResultResponse extends ResultClient<PublishFeedResult> {
}
