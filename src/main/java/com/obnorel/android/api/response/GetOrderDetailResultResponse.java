package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Order;

/**
 * 获取订单详情
 */
public class GetOrderDetailResultResponse extends ResultClient<Order> {
}
