package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetRegCodeResult;

/**
 * 注册接口所需条件的网络请求
 */
public class GetRegCodeResultResponse extends ResultClient<GetRegCodeResult> {
}
