/*
 * Callbacks for the search result screen: the inner search as a shortened and a full MixItem list,
 * a deep-search callback, and a flat product list with a start index for comparing.
 */
package com.obnorel.android.mvp.search;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListPageResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.MixItem;
import com.obnorel.android.model.Product;

import java.util.List;

public interface SearchResultView extends BaseListClientView<GetBaseListPageResult<Product>, GetBaseListResultClientResponse<GetBaseListPageResult<Product>>> {

	void executeOnLoadInnerSearch(List<MixItem> part, List<MixItem> all);

	void executeOnLoadDeepSearch();

	void executeOnCompare(int index, List<Product> products);
}
