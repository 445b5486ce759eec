package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.CreateOrderResultV2;

/**
 * 创建订单接口V2
 */
public class CreateOrderResultResponseV2 extends ResultClient<CreateOrderResultV2> {
}
