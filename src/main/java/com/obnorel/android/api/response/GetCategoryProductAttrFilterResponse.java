package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.product.ProductAttrFilter;

import java.util.ArrayList;

/**
 * 通过产品分类获取筛选选项
 */
public class GetCategoryProductAttrFilterResponse extends ResultClient<ArrayList<ProductAttrFilter>> {
}
