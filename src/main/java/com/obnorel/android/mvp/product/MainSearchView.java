/*
 * Callbacks the search presenter uses to push results into its view: the category and stage lists,
 * the dynamic filter params or their error, a params-loading state and a filter match count.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.param.FilterParam;

import java.util.ArrayList;
import java.util.List;

public interface MainSearchView extends MBaseView {

    void executeOnLoadCategory(List<MultiFilterItem> data);

    void executeOnLoadStage(List<MultiFilterItem> data);

    void executeOnLoadParams(ArrayList<FilterParam> data);

    void executeOnLoadParamError(int code, String msg);

    void showLoadingParams();

    void executeOnLoadFilterCount(int count);

}
