/*
 * View for a mixed search result list that pages MixItem entries. It declares no callbacks beyond
 * the base list view.
 */
package com.obnorel.android.mvp.search;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListPageResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.MixItem;

public interface SearchMixResultView extends BaseListClientView<GetBaseListPageResult<MixItem>, GetBaseListResultClientResponse<GetBaseListPageResult<MixItem>>> {

}
