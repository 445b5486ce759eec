/*
 * Declares the presenter contract for the lace product list screen, built on MBasePresenter rather
 * than on the list presenter. It covers category, color, tech, stage, secret, inventory type and
 * sort, each with an option list and a selected item. Most dimensions also have a request method
 * and a loading flag. Defaults for category, stage, inventory type and quality level can be set
 * separately, and requestCountFilters sends the combined selection.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.param.FilterParam;

import java.util.ArrayList;
import java.util.List;

public interface LaceProductListPresenter extends MBasePresenter<LaceProductListView> {
    void setSelectedCategory(MultiFilterItem mSelectedCategory);

    void setSelectedColor(MultiFilterItem mSelectedColor);

    void requestCategory();

    void requestColor();

    MultiFilterItem getSelectedCategory();

    MultiFilterItem getSelectedColor();

    List<MultiFilterItem> getCategory();

    List<MultiFilterItem> getColor();

    void setSelectedTech(MultiFilterItem mSelectedTech);

    void setSelectedStage(MultiFilterItem mSelectedStage);

    void setSelectedSecret(MultiFilterItem mSelectedSecret);

    void setSelectedInventoryType(MultiFilterItem mSelectedInventoryType);

    MultiFilterItem getSelectedTech();

    MultiFilterItem getSelectedStage();

    MultiFilterItem getSelectedSecret();

    MultiFilterItem getSelectedInventoryType();

    List<MultiFilterItem> getTech();

    List<MultiFilterItem> getStage();

    /**
     * Secrets has an option list and a selection, but this contract gives it no request or loading
     * method.
     */
    List<MultiFilterItem> getSecrets();

    List<MultiFilterItem> getInventoryType();

    /**
     * Asks for counts under the given filter combination; the int arguments are ids of the
     * selected values in each dimension, and filterList carries the attribute filters.
     */
    void requestCountFilters(int categoryId, int inventoryTypeId, int stageId, int techId, int sortId, int colorId, int secretType, ArrayList<FilterParam> filterList);

    void requestTech();

    void requestStage();

    void requestInventoryType();

    boolean isLoadingColor();

    boolean isLoadingCategory();

    boolean isLoadingTech();

    boolean isLoadingInventoryType();

    boolean isLoadingStage();

    /**
     * Defaults are stored apart from the selected items, and only the category, inventory type and
     * quality level defaults have getters.
     */
    void setDefCategory(int defCategory);

    void setDefStage(int defStage);

    void setDefInventoryType(int defInventoryType);

    int getDefCategory();

    int getDefInventoryType();

    void setDefQualityLevel(String defQualityLevel);

    String getDefQualityLevel();

    MultiFilterItem getSelectedSort();

    List<MultiFilterItem> getSort();

    void setSelectedSort(MultiFilterItem mSelectedSort);

    void requestParams();
}
