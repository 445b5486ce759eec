package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.MeCenterInfoResult;

/**
 * 获取个人中心信息
 */
public class MeCenterInfoResultResponse extends ResultClient<MeCenterInfoResult> {
}
