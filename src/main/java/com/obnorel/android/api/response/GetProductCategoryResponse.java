package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.MultiFilterItem;

import java.util.ArrayList;

/**
 * 获取产品筛选条件的接口
 */
public class GetProductCategoryResponse extends ResultClient<ArrayList<MultiFilterItem>> {
}
