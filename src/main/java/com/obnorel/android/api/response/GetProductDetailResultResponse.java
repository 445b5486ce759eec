package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Product;

/**
 * 获取产品详情
 */
public class GetProductDetailResultResponse extends ResultClient<Product> {
}
