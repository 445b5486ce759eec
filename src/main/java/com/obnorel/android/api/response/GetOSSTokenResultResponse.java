package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetOSSTokenResult;

/**
 * 获取OSS的token
 */
public class GetOSSTokenResultResponse extends ResultClient<GetOSSTokenResult> {
}
