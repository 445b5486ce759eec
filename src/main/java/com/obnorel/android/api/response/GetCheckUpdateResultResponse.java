package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.UpdateInfo;

/**
 * 检查是否需要更新
 */
public class GetCheckUpdateResultResponse extends ResultClient<UpdateInfo> {
}
