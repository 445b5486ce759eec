package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.api.result.AddToCartResult;

/**
 * 将相关产品加入购物车
 */
public class AddToCartResultResponse extends ResultClient<AddToCartResult> {
}
