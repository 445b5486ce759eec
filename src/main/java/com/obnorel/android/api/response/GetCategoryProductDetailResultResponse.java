package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.CategoryProductWrap;

/**
 * 获取产品分类下的某个具体的产品信息
 */
public class GetCategoryProductDetailResultResponse extends ResultClient<CategoryProductWrap> {
}
