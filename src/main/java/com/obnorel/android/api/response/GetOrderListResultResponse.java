package com.obnorel.android.api.response;

import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.model.Order;

/**
 * 获取订单列表
 */
public class GetOrderListResultResponse extends GetBaseListResultClientResponse<GetBaseListResult<Order>> {
}
