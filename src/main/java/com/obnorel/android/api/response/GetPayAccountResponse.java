package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.PayAccount;

/**
 * 获取设置的支付宝信息
 */
public class GetPayAccountResponse extends ResultClient<PayAccount> {
}
