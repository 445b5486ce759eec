/*
 * Shows a paged, cacheable product list filtered by category, stage, tech, inventory type, sort
 * order, quality level, a secret flag and an optional list of extra FilterParam filters. Starting
 * filters come as fragment arguments from instance() and are read in onCreate. The host can change
 * them later through tryFilter or tryMoreFilter, which scroll to the top and reload.
 * getRequestObservable turns the fields into API query strings, and getCacheKey encodes the same
 * fields so each filter combination has its own cache entry. Tapping a product opens a pager
 * screen with its page number and all current filters.
 */
package com.obnorel.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obnorel.android.R;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.adapter.ProductAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.SimpleBaseListClientFragment;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.param.FilterParam;
import com.obnorel.android.model.param.FilterValue;
import com.midatia.common.base.ListBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Product List
 */
public class ProductListFragment extends SimpleBaseListClientFragment<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>> {

    /**
     * Integer arguments are stored only when positive, so an absent key reads back as 0 from
     * getInt, which the request treats as no filter.
     */
    public static final String KEY_TID = "key_tech_id";
    public static final String KEY_CID = "key_category_id";
    public static final String KEY_SID = "key_stage_id";
    public static final String KEY_ITI = "key_inventory_type_id";
    public static final String KEY_SORTID = "key_sort_id";
    public static final String KEY_QUALITY_LEVEL = "key_quality_level";
    public static final String KEY_SECRET = "key_secret_id";
    public static final String KEY_REFRESH_WHEN_INIT = "key_refresh_when_init";

    /**
     * For every id field 0 means unset. sort uses 1 for ascending and 2 for descending.
     */
    private int category, stage, sort, tech, inventoryType, secret;
    private String qualityLevel;
    private boolean refreshWhenInit;

    /**
     * Get Product List Fragment Instance.
     *
     * @param categoryId    id from Category bean
     * @param stageId       id from Stage bean
     * @param sortId        1 Asc 2 desc
     * @param techId        id from Tech bean
     * @param inventoryType id from CategoryInventory bean
     * @param qualityLevel  level name from level
     * @param secret        secret
     * @return ProductList Fragment Instance
     */
    public static ProductListFragment instance(int categoryId,
                                               int stageId,
                                               int sortId,
                                               int techId,
                                               int inventoryType,
                                               int secret,
                                               String qualityLevel,
                                               boolean refreshWhenInit) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        // For example, instance(5, 0, 0, 0, 0, 0, null, false) stores only KEY_CID as 5, plus the
        // two entries that are always written below.
        if (categoryId > 0) {
            args.putInt(KEY_CID, categoryId);
        }
        if (stageId > 0) {
            args.putInt(KEY_SID, stageId);
        }
        if (sortId > 0) {
            args.putInt(KEY_SORTID, sortId);
        }
        if (techId > 0) {
            args.putInt(KEY_TID, techId);
        }
        if (inventoryType > 0) {
            args.putInt(KEY_ITI, inventoryType);
        }
        if (secret > 0) {
            args.putInt(KEY_SECRET, secret);
        }
        // The quality level and refresh flag are always stored, even when the level is null.
        args.putString(KEY_QUALITY_LEVEL, qualityLevel);
        args.putBoolean(KEY_REFRESH_WHEN_INIT, refreshWhenInit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            stage = args.getInt(KEY_SID);
            category = args.getInt(KEY_CID);
            tech = args.getInt(KEY_TID);
            sort = args.getInt(KEY_SORTID);
            inventoryType = args.getInt(KEY_ITI);
            secret = args.getInt(KEY_SECRET);
            qualityLevel = args.getString(KEY_QUALITY_LEVEL);
            refreshWhenInit = args.getBoolean(KEY_REFRESH_WHEN_INIT);
        }
    }

    @Override
    protected boolean refreshWhenInitViews() {
        // Returns the flag from the arguments, which is false when no arguments were given.
        return refreshWhenInit;
    }

    @Override
    public String getCacheKey() {
        // With stage 2, category 5, all other ints 0, no extra filters and a null level, this
        // gives "product_list_2_5_0_0_0__0_null", because %s prints null as "null".
        return String.format("product_list_%d_%d_%d_%d_%d_%s_%d_%s", stage, category, tech, sort, inventoryType, mMoreParams != null && mMoreParams.size() > 0 ? mMoreParams.toString() : "", secret, qualityLevel);
    }

    /**
     * A concrete subclass with fixed type arguments lets Gson read the nested generic types from
     * the class declaration, which a generic class literal would lose to erasure.
     */
    static class RESP extends GetBaseListResultClientResponse<GetBaseListResult<Product>> {
    }

    @Override
    public GetBaseListResultClientResponse<GetBaseListResult<Product>> parseCacheData(String cache) {
        return new Gson().fromJson(cache, RESP.class);
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(ApiService apiService, int pageNo, int pageSize) {
        // Each extra filter becomes query parameters in one of three ways, chosen by its type.
        Map<String, String> params = new HashMap<>();
        if (mMoreParams != null && mMoreParams.size() > 0) {
            for (FilterParam fp : mMoreParams) {
                // Range filters send from and to under their own parameter names, and an empty end
                // is left out.
                if ("between".equals(fp.getType())) {
                    if (!TextUtils.isEmpty(fp.getLocalFrom())) {
                        params.put(fp.getParam_name_from(), fp.getLocalFrom());
                    }
                    if (!TextUtils.isEmpty(fp.getLocalTo())) {
                        params.put(fp.getParam_name_to(), fp.getLocalTo());
                    }
                } else if (fp.isMulti()) {
                    // Multi-select filters join selected entries with commas, using ids unless
                    // param_value is "value". Selected ids 3 and 7 give "3,7", and when nothing is
                    // selected an empty string is still sent.
                    StringBuffer b = new StringBuffer();
                    for (FilterValue v : fp.getList()) {
                        if (v.isSelected()) {
                            if (b.length() > 0) {
                                b.append(",");
                            }
                            if (!"value".equals(fp.getParam_value())) {
                                b.append(v.getId());
                            } else {
                                b.append(v.getValue());
                            }
                        }
                    }
                    params.put(fp.getParam_name(), b.toString());
                } else {
                    // Single-select filters are left out when nothing is selected. Appending ""
                    // turns the id or value into a string.
                    FilterValue fv = fp.getSingleValue();
                    if (fv != null) {
                        params.put(fp.getParam_name(), ("value".equals(fp.getParam_value()) ? fv.getValue() : fv.getId()) + "");
                    }
                }
            }
        }

        // Each unset or non-positive field is sent as an empty string.
        String variety = stage <= 0 ? "" : (stage + "");
        String categoryParam = (category <= 0) ? "" : (category + "");
        String inventory = (inventoryType <= 0) ? "" : (inventoryType + "");
        String technique = (tech <= 0) ? "" : (tech + "");
        String order = getOrder();
        String levelName = TextUtils.isEmpty(qualityLevel) ? "" : (qualityLevel + "");
        // secret 1 maps to "0", any other positive value to "1", and zero or negative to an empty
        // string.
        String is_preset = secret <= 0 ? "" : (secret == 1 ? "0" : "1");

        return apiService.getProductList(params, variety, categoryParam, inventory,
                technique, "", order, levelName, is_preset, pageNo, pageSize);
    }

    /**
     * Any sort value other than 1 or 2 gives an empty order.
     */
    private String getOrder() {
        String order = "";
        if (sort == 1) {
            order = "asc";
        } else if (sort == 2) {
            order = "desc";
        }
        return order;
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Product bi = (Product) getAdapter().getItem(position);
        if (bi != null) {
            // Converts the 0-based position to a 1-based page by ceiling division. Position 14
            // gives (15+14)/15 = 1, and position 15 gives (16+14)/15 = 2.
            int number = position + 1;
            ProductListViewPagerActivity.goProductListViewPager(getActivity(),
                    (number + getPageSize() - 1) / getPageSize(),
                    bi.getId(), category, stage, sort, tech, inventoryType, qualityLevel, secret,
                    mMoreParams,bi
            );
        }
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_product_list);
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new ProductAdapter();
    }

    @Override
    public int getPageSize() {
        // Also used as the divisor in the page calculation in onItemClick.
        return 15;
    }

    /**
     * Null until tryMoreFilter runs. It holds the caller's list reference, so later edits to that
     * list affect the next request and cache key.
     */
    private ArrayList<FilterParam> mMoreParams;

    @Override
    protected boolean needShowNoMore(int pageSize) {
        return pageSize >= 3;
    }

    public void tryMoreFilter(ArrayList<FilterParam> mMoreParams) {
        this.mMoreParams = mMoreParams;
        // When the fragment is not attached, only the field changes, and the next request picks it
        // up. A list with data shows the refresh indicator and refreshes without loading; an empty
        // list refreshes with showLoading set. This path also passes delay as true.
        if (isAdded()) {
            if (getAdapter().getDataSize() > 0) {
                showRefresh();
            }
            refresh(getAdapter().getDataSize() <= 0, true);
        }
    }

    /**
     * if needed, call this method to re-request list with category or stage and so on
     *
     * @param category      id from Category bean
     * @param inventoryType id from CategoryInventory bean
     * @param stage         id from Stage bean
     * @param tech          id from Tech bean
     * @param sort          1 Asc 2 desc
     * @param qualityLevel  level name from level
     * @param secret        secret
     */
    public void tryFilter(int category, int inventoryType, int stage, int tech, int sort, String qualityLevel, int secret) {
        this.category = category;
        this.inventoryType = inventoryType;
        this.stage = stage;
        this.tech = tech;
        this.sort = sort;
        this.qualityLevel = qualityLevel;
        this.secret = secret;
        if (isAdded()) {
            if (getAdapter().getDataSize() > 0) {
                showRefresh();
            }
            refresh(getAdapter().getDataSize() <= 0);
        }
    }

    /**
     * Same as {@link #tryFilter(int, int, int, int, int, String, int)}, but a simple interface.
     *
     * @param category      id from Category bean
     * @param inventoryType id from CategoryInventory bean
     * @param stage         id from Stage bean
     * @param tech          id from Tech bean
     * @param sort          1 Asc 2 desc
     */
    public void tryFilter(int category, int inventoryType, int stage, int tech, int sort) {
        this.category = category;
        this.inventoryType = inventoryType;
        this.stage = stage;
        this.tech = tech;
        this.sort = sort;
        if (isAdded()) {
            if (getAdapter().getDataSize() > 0) {
                showRefresh();
            }
            refresh(getAdapter().getDataSize() <= 0);
        }
    }

    @Override
    public void refresh(boolean showLoading) {
        // Scrolls back to the top before reloading, so the new first page is shown from its start.
        // This applies to every tryFilter call too.
        getListView().smoothScrollToPosition(0);
        super.refresh(showLoading);
    }

    @Override
    public void refresh(boolean showLoading, boolean delay) {
        getListView().smoothScrollToPosition(0);
        super.refresh(showLoading, delay);
    }
}
