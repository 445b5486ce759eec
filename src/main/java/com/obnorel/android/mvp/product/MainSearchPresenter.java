/*
 * Declares the contract between a presenter and its MainSearchView. It has request methods that
 * start option-list loads, getters and setters for the list and the selected item of each option
 * kind, and loading of dynamic filter parameters. It also has a result-count request built from
 * selected ids, and queries for whether each option list is still loading.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.param.FilterParam;

import java.util.ArrayList;
import java.util.List;

public interface MainSearchPresenter extends MBasePresenter<MainSearchView> {
    void requestCategory();

    void requestInventoryType();

    void requestStage();

    void requestTech();

    void requestColor();

    List<MultiFilterItem> getInventoryType();

    MultiFilterItem getSelectedInventoryType();

    void setSelectedInventoryType(MultiFilterItem selectedInventoryType);

    List<MultiFilterItem> getStage();

    MultiFilterItem getSelectedStage();

    void setSelectedStage(MultiFilterItem selectedStage);

    List<MultiFilterItem> getTech();

    MultiFilterItem getSelectedTech();

    void setSelectedTech(MultiFilterItem selectedTech);

    MultiFilterItem getSelectedSort();

    MultiFilterItem getSelectedColor();

    List<MultiFilterItem> getColor();

    List<MultiFilterItem> getCategory();

    MultiFilterItem getSelectedCategory();

    void setSelectedCategory(MultiFilterItem selectedCategory);

    List<MultiFilterItem> getSort();

    void setSelectedSort(MultiFilterItem selectedSort);

    void requestParams();

    /**
     * The ids come in the order category, inventory type, stage, tech, sort, color, secret type,
     * followed by the dynamic parameter list, so callers must keep that order.
     */
    void requestCountFilters(int categoryId, int inventoryTypeId, int stageId, int techId, int sortId, int colorId, int secretType, ArrayList<FilterParam> params);

    /**
     * Only a getter is declared for the secret selection; this interface has no setter for it.
     */
    MultiFilterItem getSelectedSecret();

    boolean isLoadingInventoryType();

    boolean isLoadingStage();

    boolean isLoadingTech();

    boolean isLoadingCategory();

    boolean isLoadingColor();

    void setSelectedColor(MultiFilterItem selectedColor);
}
