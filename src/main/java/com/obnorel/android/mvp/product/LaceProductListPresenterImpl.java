/*
 * Loads filter option lists (category, inventory type, stage, tech and color) from the ApiService
 * the attached view creates, and caches them in fields. It keeps the item the view selects for
 * each option. Each load runs once at a time and hands its result to the view through a
 * LaceProductListView callback, except tech, which is read back only through getTech(). The sort
 * and secret lists are fixed and built in the constructor. Dynamic filter parameters are fetched
 * fresh on each request. requestCountFilters turns the current selections into query arguments and
 * passes the matching result count to the view.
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

/**
 * Each option kind uses the same set of fields: a cached list, an item the view selects, and an
 * in-flight flag that the request method checks.
 */
public class LaceProductListPresenterImpl extends MvpBasePresenter<LaceProductListView> implements LaceProductListPresenter {
    /**
     * These start null and are filled only by the matching request callback; every loaded list
     * except stages gets the filter_no_limit entry inserted at index 0.
     */
    private List<MultiFilterItem> categories;
    private List<MultiFilterItem> inventoryTypes;
    private List<MultiFilterItem> colors;
    private List<MultiFilterItem> stages;
    private List<MultiFilterItem> teches;
    private List<MultiFilterItem> secrets;

    /**
     * These are set by the view through the setters. The exception is selectedStage, which the
     * stage callback may also set from defStage.
     */
    private MultiFilterItem selectedCategory;
    private MultiFilterItem selectedInventoryType;
    private MultiFilterItem selectedStage;
    private MultiFilterItem selectedColor;
    private MultiFilterItem selectedTech;
    private MultiFilterItem selectedSort;

    /**
     * Each flag is set just before its enqueue and cleared first thing in both callbacks, so a
     * second request for the same list is dropped while one is pending.
     */
    private boolean loadCategory;
    private boolean loadInventoryType;
    private boolean loadStage;
    private boolean loadTech;
    private boolean loadColor;

    /**
     * A value of -1 means unset. Of these three, only defStage is acted on in this class, and only
     * when it is greater than 0.
     */
    private int defCtg = -1;
    private int defStage = -1;
    private int defInventoryType = -1;
    private  List<MultiFilterItem> sortes;
    private MultiFilterItem secret;

    /**
     * The sort list holds ids 1 and 2, and its first entry is the default selection.
     */
    public LaceProductListPresenterImpl() {
        secrets = new ArrayList<>();
        sortes = new ArrayList<>();
        sortes.add(new MultiFilterItem(1,Application.string(R.string.sort_value_ace)));
        sortes.add(new MultiFilterItem(2,Application.string(R.string.sort_value_desc)));
        selectedSort = sortes.get(0);

        secrets.add(new MultiFilterItem(1,Application.string(R.string.secret_value_no)));
        secrets.add(new MultiFilterItem(2,Application.string(R.string.secret_value_yes)));
        // Inserting at index 0 after the two adds leaves the order as [no-limit, 1, 2], so the
        // default secret is the no-limit entry.
        secrets.add(0,new MultiFilterItem(Application.string(R.string.filter_no_limit)));
        secret = secrets.get(0);


    }

    @Override
    public void requestCategory() {
        // Nothing is fetched without a view, because the view supplies the ApiService and receives
        // the result.
        if(!isViewAttached()){
            return;
        }
        // A pending load or a non-empty cached list ends the call. After a successful load the
        // list holds at least the no-limit entry, so categories are fetched once per presenter,
        // while a failed load leaves it null and a later call retries.
        if(loadCategory){
            return;
        }else if(categories != null && categories.size() > 0){
            return;
        }
        // The view is captured here and reused in the callback, after isViewAttached() has been
        // checked again.
        LaceProductListView view = getView();
        loadCategory = true;
        view.createApiService()
                .getProductCategory()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>(){
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        // The flag is cleared before the attachment check, so a view that detached
                        // mid-request never leaves the load marked as pending.
                        loadCategory = false;
                        if(!isViewAttached()){
                            return;
                        }
                        // The response list is stored as received and then changed in place by the
                        // insert, so the view sees the no-limit entry first.
                        categories = response.getData();
                        categories.add(0,new MultiFilterItem(Application.string(R.string.filter_no_limit)));
                        view.executeOnLoadCategory(categories);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // On error the cache stays as it was (null before any success), and the
                        // view is not told.
                        loadCategory = false;
                        if(!isViewAttached()){
                            return;
                        }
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

    /**
     * This starts a load if needed and returns the cache at once. Because the list is filled only
     * when the callback runs, the result is null until the first load succeeds.
     */
    @Override
    public List<MultiFilterItem> getCategory() {
        requestCategory();
        return categories;
    }

    /**
     * This follows the same guard, flag and callback pattern as requestCategory.
     */
    @Override
    public void requestInventoryType() {
        if(!isViewAttached()){
            return;
        }
        if(loadInventoryType){
            return;
        }else if(inventoryTypes != null && inventoryTypes.size() > 0){
            return;
        }
        LaceProductListView view = getView();
        loadInventoryType = true;
        view.createApiService()
                .getProductInventoryType()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>(){
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        loadInventoryType = false;
                        if(!isViewAttached()){
                            return;
                        }
                        inventoryTypes = response.getData();
                        inventoryTypes.add(0,new MultiFilterItem(Application.string(R.string.filter_no_limit)));
                        view.executeOnLoadInventoryType(inventoryTypes);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadInventoryType = false;
                        if(!isViewAttached()){
                            return;
                        }
                    }
                });

    }

    /**
     * Stages get no no-limit entry. As a result, an empty stage list from the server fails the
     * size check, and the next call fetches again.
     */
    @Override
    public void requestStage() {
        if(!isViewAttached()){
            return;
        }
        if(loadStage){
            return;
        }else if(stages != null && stages.size() > 0){
            return;
        }
        LaceProductListView view = getView();
        loadStage = true;
        view.createApiService()
                .getProductStage()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>(){
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        loadStage = false;
                        if(!isViewAttached()){
                            return;
                        }
                        stages = response.getData();
                        view.executeOnLoadStage(stages);
                        // This runs after the view already has the list. With defStage 3, the item
                        // whose id is 3 becomes selectedStage, and if several items share that id
                        // the last one wins. With defStage -1 or 0, the current selection is kept.
                        if(defStage > 0 && stages != null)
                        for(MultiFilterItem item : stages){
                            if(item.getId() == defStage){
                                selectedStage = item;
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadStage = false;
                        if(!isViewAttached()){
                            return;
                        }
                    }
                });
    }

    @Override
    public void requestTech() {
        if(!isViewAttached()){
            return;
        }
        if(loadTech){
            return;
        }else if(teches != null && teches.size() > 0){
            return;
        }
        LaceProductListView view = getView();
        loadTech = true;
        view.createApiService()
                .getProductTech()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>(){
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        loadTech = false;
                        if(!isViewAttached()){
                            return;
                        }
                        // Unlike the other loaders, this callback calls no view method, so the
                        // tech list is reachable only through getTech().
                        teches = response.getData();
                        teches.add(0,new MultiFilterItem(Application.string(R.string.filter_no_limit)));
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadTech = false;
                        if(!isViewAttached()){
                            return;
                        }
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

    /**
     * The secret selection is kept in the field secret, which starts as the no-limit entry of
     * secrets.
     */
    @Override
    public MultiFilterItem getSelectedSecret() {
        return secret;
    }

    @Override
    public void setSelectedSecret(MultiFilterItem secret) {
        this.secret = secret;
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
    public List<MultiFilterItem>  getColor() {
        requestColor();
        return colors;
    }

    @Override
    public MultiFilterItem getSelectedColor() {
        return selectedColor;
    }

    /**
     * The sort list is fixed at construction and needs no request, so it is never null.
     */
    @Override
    public List<MultiFilterItem>  getSort() {
        return sortes;
    }

    @Override
    public void setSelectedSort(MultiFilterItem selectedSort) {
        this.selectedSort = selectedSort;
    }

    private boolean loadingParms;
    private ArrayList<FilterParam> filterParams;
    /**
     * Parameters are not cached: each call fetches again unless a fetch is already pending.
     */
    @Override
    public void requestParams() {
        if(!isViewAttached()){
            return;
        }
        if(loadingParms){
            return;
        }
        LaceProductListView view = getView();
        loadingParms = true;
        ApiService service = view.createApiService();
        // The view is told a load started before the call is enqueued. It later gets
        // executeOnLoadParams or executeOnLoadParamError only if it is still attached when the
        // callback runs.
        view.showLoadingParams();

        service.getProductListParams()
                .enqueue(new BaseCallbackClient<GetProductFilterParamResultResponse>(){
                    @Override
                    public void onSuccess(GetProductFilterParamResultResponse response) {
                        loadingParms = false;
                        if(!isViewAttached()){
                            return;
                        }
                        GetProductFilterParamResult result = response.getData();
                        // A null result is replaced by an empty list, so the view always receives
                        // a non-null list.
                        filterParams = new ArrayList<FilterParam>();
                        if(result != null){
                            // GetProductFilterParamResult is assignable to ArrayList<FilterParam>,
                            // so the response data is handed over as is, without copying.
                            filterParams = result;
                        }
                        view.executeOnLoadParams(filterParams);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadingParms = false;
                        if(!isViewAttached()){
                            return;
                        }
                        view.executeOnLoadParamError(errorCode,message);
                    }
                });
    }

    /**
     * Builds the query for a result count. An id of 0 or less is sent as "" and means no filter.
     * sortId is not used; colorId is sent in the qualityLevel slot.
     */
    @Override
    public void requestCountFilters(int categoryId, int inventoryTypeId, int stageId,
                                    int techId, int sortId, int colorId,int secretType,
                                    ArrayList<FilterParam> filterList) {
        // Count requests have no in-flight flag, so every call sends a request, and each response
        // reaches the view in whatever order its callback runs.
        if(!isViewAttached()){
            return;
        }

        final LaceProductListView view = getView();
        ApiService service = view.createApiService();
        Map<String,String> params = new HashMap<>();
        // Only filled-in parameters go into the map. A null or empty filterList sends just the
        // fixed arguments below.
        if(filterList != null && filterList.size() > 0){
            for(FilterParam filterParam : filterList){
                String type = filterParam.getType();
                // For a range, each bound is sent under its own name, and only if non-empty. For
                // example, from "10" with an empty to sends only param_name_from=10.
                if("between".equals(type)){
                    if(!TextUtils.isEmpty(filterParam.getLocalFrom())){
                        params.put(filterParam.getParam_name_from(),filterParam.getLocalFrom());
                    }

                    if(!TextUtils.isEmpty(filterParam.getLocalTo())){
                        params.put(filterParam.getParam_name_to(),filterParam.getLocalTo());
                    }

                }else {
                    // Selected entries are joined with commas, using getId() unless param_value is
                    // "value". For example, selected ids 4 and 9 give "4,9". With nothing
                    // selected, an empty string is still put under the name.
                    if(filterParam.isMulti()){
                        StringBuffer sb = new StringBuffer();
                        for (FilterValue v : filterParam.getList()){
                            if(v.isSelected()){
                                if(sb.length() > 0){
                                    sb.append(",");
                                }
                                if(!"value".equals(filterParam.getParam_value())){
                                    sb.append(v.getId());
                                }else {
                                    sb.append(v.getValue());
                                }

                            }
                        }

                        params.put(filterParam.getParam_name(),sb.toString());
                    }else {
                        // With no single value chosen, the parameter is left out. Otherwise the id
                        // or the value is turned into a string by concatenating it with "".
                        FilterValue single = filterParam.getSingleValue();
                        if(single != null){
                            params.put(filterParam.getParam_name(),("value".equals(filterParam.getParam_value())?single.getValue():single.getId())+"");
                        }
                    }
                }
            }

        }

        // secret filter: 1 is sent as "0", any other positive value as "1"
        service.getCountProductList(
                params,
                stageId <= 0 ?  "":stageId+"",
                categoryId <= 0 ?  "":categoryId+"",
                inventoryTypeId <= 0 ?  "":inventoryTypeId+"",
                techId <= 0 ?  "":techId+"",
                "",
                "",
                colorId <= 0 ?  "":colorId+"",
                secretType <= 0 ? "":(secretType==1?"0":"1"),
                true)
        .enqueue(new BaseCallbackClient<GetFilterCountResultResponse>(){
            @Override
            public void onSuccess(GetFilterCountResultResponse response) {
                if(!isViewAttached()){
                    return;
                }

                // Only the count from the response data is passed on.
                view.executeOnLoadFilterCount(response.getData().getCount());
            }

            @Override
            public void onError(int errorCode, String message) {
                // Count errors are not reported to the view, which keeps whatever count it last
                // received.
                if(!isViewAttached()){
                    return;
                }
            }
        });
    }

    /**
     * These report the in-flight flags, which are true only between a request's enqueue and its
     * callback.
     */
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

    /**
     * Colors come from the quality-level endpoint. They get the no-limit entry like the other
     * lists and are delivered through executeOnLoadQualityLevel.
     */
    @Override
    public void requestColor() {
        if(!isViewAttached()){
            return;
        }
        if(loadColor){
            return;
        }else if(colors != null && colors.size() > 0){
            return;
        }
        LaceProductListView view = getView();
        loadColor = true;
        view.createApiService()
                .getProductQualityLevel()
                .enqueue(new BaseCallbackClient<GetProductCategoryResponse>(){
                    @Override
                    public void onSuccess(GetProductCategoryResponse response) {
                        loadColor = false;
                        if(!isViewAttached()){
                            return;
                        }
                        colors = response.getData();
                        colors.add(0,new MultiFilterItem(Application.string(R.string.filter_no_limit)));
                        view.executeOnLoadQualityLevel(colors);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadColor = false;
                        if(!isViewAttached()){
                            return;
                        }
                    }
                });
    }

    @Override
    public void setSelectedColor(MultiFilterItem selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * defCtg and defInventoryType are only stored and returned here; no loader in this class reads
     * them.
     */
    @Override
    public void setDefCategory(int defCtg) {
        this.defCtg = defCtg;
    }

    @Override
    public int getDefCategory() {
        return defCtg;
    }

    @Override
    public void setDefInventoryType(int defInventoryType) {
        this.defInventoryType = defInventoryType;
    }

    @Override
    public void setDefStage(int defStage) {
        this.defStage = defStage;
    }

    @Override
    public int getDefInventoryType() {
        return defInventoryType;
    }
    @Override
    public List<MultiFilterItem>  getSecrets() {
        return secrets;
    }

    /**
     * This is held as a string, unlike the int defaults, and is only stored and returned here.
     */
    private String defQualityLevel;
    @Override
    public void setDefQualityLevel(String defQualityLevel) {
        this.defQualityLevel = defQualityLevel;
    }

    @Override
    public String getDefQualityLevel() {
        return defQualityLevel;
    }
}
