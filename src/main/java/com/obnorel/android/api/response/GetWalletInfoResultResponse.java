package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.GetWalletInfoResult;

/**
 * 获取钱包信息
 */
public class GetWalletInfoResultResponse extends ResultClient<GetWalletInfoResult> {
}
