package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Order;

/**
 * 创建订单接口
 */
public class CreateOrderResultResponse extends ResultClient<Order> {
}
