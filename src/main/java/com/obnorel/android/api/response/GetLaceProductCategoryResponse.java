package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.product.LaceProductCategory;

import java.util.ArrayList;

/**
 * 获取蕾丝分类信息
 */
public class GetLaceProductCategoryResponse extends ResultClient<ArrayList<LaceProductCategory>> {
}
