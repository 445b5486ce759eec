/*
 * Presenter for search results. It pages products through the base list contract and adds an inner
 * search with its own loading state, a comparison of a chosen product, and access to the full
 * inner list.
 */
package com.obnorel.android.mvp.search;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListPageResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.MixItem;
import com.obnorel.android.model.Product;

import java.util.List;
import java.util.Map;

public interface SearchResultPresenter extends BaseListClientPresenter<GetBaseListPageResult<Product>, GetBaseListResultClientResponse<GetBaseListPageResult<Product>>, SearchResultView> {

	void resetLoadingInner();

	boolean hasLoadSearchInner();

	void requestSearchInner(Map<String, String> map);

	void requestCompare(MixItem mixItem, Product product, List<MixItem> all);

	List<MixItem> getAllNoDeep();
}
