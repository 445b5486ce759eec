package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GenerateNicknameResult;

/**
 * 创建昵称
 */
public class GenerateNicknameResultResponse extends ResultClient<GenerateNicknameResult> {
}
