package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.product.TopCategoryWrap;

import java.util.ArrayList;

/**
 * 获取所有的产品分类信息
 */
public class GetAllProductCategoryResponse extends ResultClient<ArrayList<TopCategoryWrap>> {
}
