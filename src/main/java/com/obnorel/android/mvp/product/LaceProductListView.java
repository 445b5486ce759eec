/*
 * Declares the callbacks the presenter calls on the view. One delivers each loaded option list,
 * three cover loading dynamic filter parameters (load started, result, error), and one delivers a
 * filter result count.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.param.FilterParam;

import java.util.ArrayList;
import java.util.List;

public interface LaceProductListView extends MBaseView {
    void executeOnLoadCategory(List<MultiFilterItem> categories);

    void executeOnLoadInventoryType(List<MultiFilterItem> inventoryType);

    void executeOnLoadStage(List<MultiFilterItem> stages);

    void executeOnLoadQualityLevel(List<MultiFilterItem> color);

    void showLoadingParams();

    void executeOnLoadParams(ArrayList<FilterParam> result);

    void executeOnLoadParamError(int errorCode, String message);

    void executeOnLoadFilterCount(int count);
}
