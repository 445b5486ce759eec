package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Feed;

/**
 * 获取某条状态的网络请求
 */
public class GetFeedInfoResultResponse extends ResultClient<Feed> {
}
