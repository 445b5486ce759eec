/*
 * Backs a product search filter screen. It fetches five option lists (category, inventory type,
 * stage, tech and color) from the API and caches each one. It holds the user's pick for each list,
 * along with sort and secret choices built locally. It also loads the dynamic filter parameters
 * and turns a full set of choices into a count request. Every request method first checks that a
 * view is attached, then calls the view's ApiService asynchronously; replies fill the fields and,
 * for some kinds, reach a view callback. The option-list getters start a fetch and return the
 * field as it stands, so they may return null until a reply has arrived.
 */
package com.obnorel.android.mvp.product;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetFilterCountResultResponse;
import com.obnorel.android.api.response.GetProductCategoryResponse;
import com.obnorel.android.api.response.GetProductFilterParamResultResponse;
import com.obnorel.android.api.result.GetProductFilterParamResult;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.param.FilterParam;
import com.obnorel.android.model.param.FilterValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSearchPresenterImpl extends MvpBasePresenter<MainSearchView> implements MainSearchPresenter {

    /**
     * Cached category options. This is null until the first successful reply, then holds the
     * server list with a no-limit entry at index 0; once it is non-empty it is never fetched
     * again.
     */
    private List<MultiFilterItem> categories;

    /**
     * The selected fields are plain holders that the view sets and reads. They start null, and
     * requestCountFilters never reads them, because the caller passes ids instead.
     */
    private MultiFilterItem selectedCategory;

    private List<MultiFilterItem> inventoryTypes;
    private MultiFilterItem selectedInventoryType;

    private MultiFilterItem selectedColor;

    private List<MultiFilterItem> stages;
    private MultiFilterItem selectedStage;

    private List<MultiFilterItem> teches;
    private MultiFilterItem selectedTech;
    /**
     * The last loaded filter parameters, replaced by each successful requestParams reply.
     */
    private ArrayList<FilterParam> filterParams;

    private List<MultiFilterItem> colors;

    /**
     * In-flight flags, one per option list. Each is set before enqueueing and cleared first in
     * either callback, so a second call made while a fetch is pending returns at once; the
     * isLoading getters expose them.
     */
    private boolean loadCategory;
    private boolean loadInventoryType;
    private boolean loadStage;
    private boolean loadTech;
    private boolean loadColor;

    private List<MultiFilterItem> secrets = new ArrayList<>();
    private MultiFilterItem secret;

    private List<MultiFilterItem> sortes = new ArrayList<>();

    private MultiFilterItem selectedSort;

    /**
     * Guards requestParams against overlapping calls only. Params have no cache check, so every
     * call made after a reply fetches again.
     */
    private boolean loadingParms;

    public MainSearchPresenterImpl() {
        // The first sort entry is the default. requestCountFilters does not send the sort; it turns
        // secret ids 1 and 2 into the server values "0" and "1".
        sortes.add(new MultiFilterItem(1, Application.string(R.string.sort_value_ace)));
        sortes.add(new MultiFilterItem(2, Application.string(R.string.sort_value_desc)));
        selectedSort = sortes.get(0);

        secrets.add(new MultiFilterItem(1, Application.string(R.string.secret_value_no)));
        secrets.add(new MultiFilterItem(2, Application.string(R.string.secret_value_yes)));

        // The no-limit entry is inserted ahead of the two real options, giving the order no-limit,
        // id 1, id 2; the default selection below is therefore no-limit.
        secrets.add(0, new MultiFilterItem(Application.string(R.string.filter_no_limit)));

        secret = secrets.get(0);
    }

    @Override
    public void requestCategory() {
        if (!isViewAttached()) return;

        if (loadCategory) return;

        // A non-empty cached list ends the call, so categories are fetched once. After an error
        // the field stays null, so the next call retries.
        if (categories != null && categories.size() > 0) {
            return;
        }

        final MainSearchView view = getView();

        loadCategory = true;

        view.createApiService()
                .getProductCategory()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>() {
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        // The flag is cleared before the attach check, so a reply that arrives
                        // after the view detaches does not block later fetches.
                        loadCategory = false;

                        if (!isViewAttached()) return;

                        categories = response.getData();
                        // The server list is changed in place: the no-limit entry takes index 0
                        // and every server item moves up by one.
                        categories.add(0, new MultiFilterItem(Application.string(R.string.filter_no_limit)));

                        view.executeOnLoadCategory(categories);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadCategory = false;
                        if (!isViewAttached()) return;
                    }
                });
    }

    @Override
    public MultiFilterItem getSelectedCategory() {
        return selectedCategory;
    }

    @Override
    public void setSelectedCategory(MultiFilterItem selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    @Override
    public List<MultiFilterItem> getCategory() {
        // Starts a fetch if none is cached or pending and returns the field as it is now, which
        // can still be null while the asynchronous fetch runs.
        requestCategory();
        return categories;
    }

    @Override
    public void requestInventoryType() {
        if (!isViewAttached()) return;

        if (loadInventoryType) return;

        if (inventoryTypes != null && inventoryTypes.size() > 0) {
            return;
        }
        final MainSearchView view = getView();

        loadInventoryType = true;

        view.createApiService()
                .getProductInventoryType()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>() {
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        loadInventoryType = false;

                        if (!isViewAttached()) return;

                        // Inventory types are cached with a leading no-limit entry but reach the
                        // view only through getInventoryType, as there is no view callback.
                        inventoryTypes = response.getData();
                        inventoryTypes.add(0, new MultiFilterItem(Application.string(R.string.filter_no_limit)));
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadInventoryType = false;
                        if (!isViewAttached()) return;
                    }
                });
    }

    @Override
    public void requestStage() {
        if (!isViewAttached()) return;

        if (loadStage) return;

        if (stages != null && stages.size() > 0) {
            return;
        }

        final MainSearchView view = getView();

        loadStage = true;

        view.createApiService()
                .getProductStage()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>() {
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        loadStage = false;

                        if (!isViewAttached()) return;

                        // Unlike the other fetched lists, stages get no no-limit entry and are
                        // passed straight to the view.
                        stages = response.getData();

                        view.executeOnLoadStage(stages);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadStage = false;
                        if (!isViewAttached()) return;
                    }
                });
    }

    @Override
    public void requestTech() {
        if (!isViewAttached()) return;

        if (loadTech) return;

        if (teches != null && teches.size() > 0) {
            return;
        }

        final MainSearchView view = getView();

        loadTech = true;
        view.createApiService()
                .getProductTech()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>() {
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        loadTech = false;

                        if (!isViewAttached()) return;

                        // Techs follow the inventory-type pattern: no-limit at index 0 and no view
                        // callback.
                        teches = response.getData();

                        teches.add(0, new MultiFilterItem(Application.string(R.string.filter_no_limit)));
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadTech = false;
                        if (!isViewAttached()) return;
                    }
                });
    }

    @Override
    public List<MultiFilterItem> getInventoryType() {
        requestInventoryType();
        return inventoryTypes;
    }

    @Override
    public MultiFilterItem getSelectedInventoryType() {
        return selectedInventoryType;
    }

    @Override
    public void setSelectedInventoryType(MultiFilterItem selectedInventoryType) {
        this.selectedInventoryType = selectedInventoryType;
    }

    @Override
    public List<MultiFilterItem> getStage() {
        requestStage();
        return stages;
    }

    @Override
    public MultiFilterItem getSelectedStage() {
        return selectedStage;
    }

    @Override
    public void setSelectedStage(MultiFilterItem selectedStage) {
        this.selectedStage = selectedStage;
    }

    @Override
    public List<MultiFilterItem> getTech() {
        requestTech();
        return teches;
    }

    @Override
    public MultiFilterItem getSelectedTech() {
        return selectedTech;
    }

    @Override
    public void setSelectedTech(MultiFilterItem selectedTech) {
        this.selectedTech = selectedTech;
    }

    @Override
    public MultiFilterItem getSelectedSort() {
        return selectedSort;
    }


    @Override
    public List<MultiFilterItem> getColor() {
        requestColor();
        return colors;
    }

    @Override
    public MultiFilterItem getSelectedColor() {
        return selectedColor;
    }

    /**
     * The sort list is fixed at construction and the field itself is returned.
     */
    @Override
    public List<MultiFilterItem> getSort() {
        return sortes;
    }

    @Override
    public void setSelectedSort(MultiFilterItem selectedSort) {
        this.selectedSort = selectedSort;
    }

    @Override
    public void requestParams() {
        if (!isViewAttached()) return;

        if (loadingParms) return;

        final MainSearchView view = getView();

        loadingParms = true;
        ApiService apiService = view.createApiService();

        // Progress is shown before enqueueing. Each reply that finds the view attached ends in
        // executeOnLoadParams or executeOnLoadParamError.
        view.showLoadingParams();
        apiService.getProductListParams()
                .enqueue(new BaseCallbackClient<GetProductFilterParamResultResponse>() {
                    @Override
                    public void onSuccess(GetProductFilterParamResultResponse response) {
                        loadingParms = false;

                        if (!isViewAttached()) return;


                        GetProductFilterParamResult data = response.getData();

                        // The result type is assignable to ArrayList<FilterParam>, so a non-null
                        // reply is used as the list directly; a null reply leaves an empty list,
                        // and the view never receives null here.
                        filterParams = new ArrayList<>();

                        if (data != null) {
                            filterParams = data;
                        }

                        view.executeOnLoadParams(filterParams);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadingParms = false;

                        if (!isViewAttached()) return;

                        view.executeOnLoadParamError(errorCode, message);
                    }
                });
    }

    @Override
    public void requestCountFilters(int categoryId, int inventoryTypeId, int stageId, int techId, int sortId, int colorId, int secretType, ArrayList<FilterParam> params) {
        if (!isViewAttached()) return;

        final MainSearchView view = getView();
        ApiService service = view.createApiService();

        // Map keys come from each FilterParam's own names, so two params with the same name
        // overwrite each other and the later one wins. Each call sends its own request, since
        // there is no in-flight guard.
        Map<String, String> data = new HashMap<>();
        if (params != null) {
            if (params.size() > 0) {
                for (FilterParam filterParam : params) {
                    String type = filterParam.getType();
                    // A range adds its from and to keys independently, and only for non-empty
                    // local text, so a range with just a lower bound sends only the from key.
                    if ("between".equals(type)) {
                        if (!TextUtils.isEmpty(filterParam.getLocalFrom())) {
                            data.put(filterParam.getParam_name_from(), filterParam.getLocalFrom());
                        }
                        if (!TextUtils.isEmpty(filterParam.getLocalTo())) {
                            data.put(filterParam.getParam_name_to(), filterParam.getLocalTo());
                        }
                    } else {
                        // A multi-select joins its selected entries with commas, using the value
                        // text when param_value is "value" and the id otherwise; for example,
                        // selected ids 3 and 7 give "3,7". With nothing selected, the key is still
                        // sent with an empty string.
                        if (filterParam.isMulti()) {
                            StringBuffer sb = new StringBuffer();
                            for (FilterValue filterValue : filterParam.getList()) {
                                if (filterValue.isSelected()) {
                                    if (sb.length() > 0) {
                                        sb.append(",");
                                    }
                                    if (!"value".equals(filterParam.getParam_value())) {
                                        sb.append(filterValue.getId());
                                    } else {
                                        sb.append(filterValue.getValue());
                                    }
                                }
                            }
                            data.put(filterParam.getParam_name(), sb.toString());
                        } else {
                            // A single-select with no chosen value adds no key at all.
                            FilterValue sv = filterParam.getSingleValue();
                            if (sv != null) {
                                String value = ("value".equals(filterParam.getParam_value())) ? sv.getValue() : sv.getId() + "";
                                data.put(filterParam.getParam_name(), value + "");
                            }
                        }
                    }
                }
            }
        }

        // Ids at or below zero become empty strings; for example, categoryId 0 sends "" and 12
        // sends "12". The two blank positional arguments are always empty. A secretType above 2
        // also maps to "1".
        service
                .getCountProductList(data,
                        stageId <= 0 ? "" : stageId + "",
                        categoryId <= 0 ? "" : categoryId + "",
                        inventoryTypeId <= 0 ? "" : inventoryTypeId + "",
                        techId <= 0 ? "" : techId + "",
                        "",
                        "",
                        colorId <= 0 ? "" : colorId + "",
                        secretType <= 0 ? "" : (secretType == 1 ? "0" : "1"),
                        true)
                .enqueue(new BaseCallbackClient<GetFilterCountResultResponse>() {
                    @Override
                    public void onSuccess(GetFilterCountResultResponse response) {
                        if (!isViewAttached()) return;

                        // The count is read from the reply's data object. On error the view is not
                        // told.
                        view.executeOnLoadFilterCount(response.getData().getCount());
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (!isViewAttached()) return;
                    }
                });
    }

    @Override
    public boolean isLoadingInventoryType() {
        return loadInventoryType;
    }

    @Override
    public boolean isLoadingStage() {
        return loadStage;
    }

    @Override
    public boolean isLoadingTech() {
        return loadTech;
    }

    @Override
    public boolean isLoadingCategory() {
        return loadCategory;
    }

    @Override
    public boolean isLoadingColor() {
        return loadColor;
    }

    @Override
    public void requestColor() {
        if (!isViewAttached()) return;

        if (loadColor) return;

        if (colors != null && colors.size() > 0) {
            return;
        }

        final MainSearchView view = getView();

        loadColor = true;

        view.createApiService()
                .getProductColor()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>() {
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        loadColor = false;

                        if (!isViewAttached()) return;

                        // Colors follow the inventory-type pattern: no-limit at index 0 and no
                        // view callback.
                        colors = response.getData();
                        colors.add(0, new MultiFilterItem(Application.string(R.string.filter_no_limit)));

                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadColor = false;
                        if (!isViewAttached()) return;
                    }
                });
    }

    @Override
    public void setSelectedColor(MultiFilterItem selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public MultiFilterItem getSelectedSecret() {
        return secret;
    }
}
