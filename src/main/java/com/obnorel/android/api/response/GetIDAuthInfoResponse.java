package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.IDAuthInfo;

/**
 * 获取设置实名认证信息
 */
public class GetIDAuthInfoResponse extends ResultClient<IDAuthInfo> {
}
