/*
 * Shows a paged list of products for one category, narrowed by a sort choice, a quality level and
 * attribute filters. init resolves the category from a parcelable extra or from a deep-link URI
 * and passes it to the presenter, then binds the filter views and asks for the attribute filter
 * definitions. Each page load runs getRequestObservable, which builds query parameters from the
 * presenter's sort and level and a JSON body from the attribute panel's selections. The filter
 * callbacks update that state, redraw the header icons and colours, and call tryMoreFilter to
 * reload the list.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.AttrMoreFilterView;
import com.obnorel.android.activity.view.MultiFilterView;
import com.obnorel.android.adapter.ProductAdapterV2;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.BaseRecyclerClientActivity;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.product.ProductAttParam;
import com.obnorel.android.model.product.ProductAttrFilter;
import com.obnorel.android.model.product.ProductAttrValue;
import com.obnorel.android.model.product.ProductCategory;
import com.obnorel.android.mvp.product.CategoryProductListPresenter;
import com.obnorel.android.mvp.product.CategoryProductListPresenterImpl;
import com.obnorel.android.mvp.product.CategoryProductListView;
import com.midatia.common.base.RecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class CategoryProductListActivity extends BaseRecyclerClientActivity<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>, CategoryProductListView, CategoryProductListPresenter> implements CategoryProductListView, ProductAdapterV2.OnCategoryProductListener, AttrMoreFilterView.IFilterDelegate {
    /**
     * Extra key under which goCategoryProductList stores the category; init reads it back with
     * getParcelableExtra.
     */
    private static final String KEY_CATEGORY = "key_category";
    /**
     * One dropdown shared by the sort and quality-level headers; showFilter fills it with
     * whichever list was tapped.
     */
    MultiFilterView mFilterView;
    // filters
    TextView mTvFilterSort;
    TextView mTvFilterHot;
    TextView mTvFilterPrice;
    TextView mTvFilterMore;
    ImageView mIvFilterMore;
    TextView mTvFilterLevel;

    /**
     * Attribute filter panel; getRequestObservable reads its getParams on every request, so its
     * selection state decides which attribute filters are sent.
     */
    AttrMoreFilterView mMoreFilterView;

    /**
     * Row that holds the chips in mFlFilters; it is shown only while mFlFilters has at least one
     * child.
     */
    View lyFilters;
    FlexboxLayout mFlFilters;
    View tvReset;
    /**
     * Starts this screen for a category; a deep-link intent may carry no extra, and init then
     * builds the category from the URI instead.
     */
    public static void goCategoryProductList(Context context, ProductCategory category) {
        Intent intent = new Intent(context, CategoryProductListActivity.class);
        intent.putExtra(KEY_CATEGORY, category);
        context.startActivity(intent);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_category_product_list;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * One column, so products are laid out as a plain list.
     */
    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ProductCategory category = intent.getParcelableExtra(KEY_CATEGORY);
        Uri uri = intent.getData();

        // Example: a URI with allClassificationId=12 and title=Shoes yields a category named Shoes
        // with id "-1" and a top parent with id 12 and the same name.
        if (uri != null && category == null) {
            category = new ProductCategory();
            String allClassificationId = uri.getQueryParameter("allClassificationId");
            String title = uri.getQueryParameter("title");
            category.setName(title);
            if (!TextUtils.isEmpty(allClassificationId)) {
                ProductCategory pCate = new ProductCategory();
                pCate.setName(title);
                pCate.setId(allClassificationId);
                category.setTopParent(pCate);
                // "-1" is the marker that getRequestObservable and the title logic below check in
                // order to use the parent id.
                category.setId("-1");
            } else {
                String id = uri.getQueryParameter("classificationId");
                // With neither id in the URI the screen shows a toast and closes; the return stops
                // everything after it, including the presenter and base-class init.
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(this, "Param error!", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                category.setId(id);
            }
        }

        // The presenter is given the category before super.init, so getCid and getPCid already
        // hold values when base initialisation runs.
        presenter.init(category);
        super.init(savedInstanceState);

        // For the "-1" marker the title comes from the parent, because the child was given a name
        // only in the deep-link path.
        if ("-1".equals(category.getId()) && category.getTopParent() != null) {
            setActionBarTitle(category.getTopParent().getName());
        } else {
            setActionBarTitle(category.getName());
        }

        mFilterView = (MultiFilterView) findViewById(R.id.filter_view);
        mTvFilterSort = (TextView) findViewById(R.id.tv_filter_sort);
        mTvFilterHot = (TextView) findViewById(R.id.tv_filter_hot);
        mTvFilterPrice = (TextView) findViewById(R.id.tv_filter_price);
        mTvFilterMore = (TextView) findViewById(R.id.tv_filter_more);
        mIvFilterMore = (ImageView) findViewById(R.id.iv_filter_more);
        mMoreFilterView = (AttrMoreFilterView) findViewById(R.id.more_filter_view);

        mFlFilters = (FlexboxLayout) findViewById(R.id.fl_filters);
        tvReset = findViewById(R.id.tv_reset);
        lyFilters = findViewById(R.id.ly_filters);

        mTvFilterLevel = (TextView) findViewById(R.id.tv_filter_level);

        // Runs after the views are bound because it writes to mTvFilterSort, mTvFilterLevel and
        // mTvFilterMore.
        updateSortUI();

        mMoreFilterView.setFilterDelegate(this);
        // Loads the attribute filter definitions; the presenter reports back through
        // showLoadingParams, executeOnLoadParams or executeOnLoadParamError.
        presenter.requestParams();
    }

    @Override
    protected RecyclerBaseAdapter generateAdapter() {
        return new ProductAdapterV2(this);
    }

    @Override
    protected void requestData(int page, boolean isRefresh, boolean isLoadingMore) {
        super.requestData(page, isRefresh, isLoadingMore);
        if (page <= 1) {
            presenter.requestQualityLevels();
        }
    }

    @Override
    public CategoryProductListPresenter createPresenter() {
        return new CategoryProductListPresenterImpl();
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(ApiService service, int page, int pageSize) {
        Map<String, String> paramMap = new HashMap<>();
        // With the "-1" marker the whole parent category is queried through allClassificationId;
        // otherwise only the child's classificationId is sent.
        if ("-1".equals(presenter.getCid())) {
            paramMap.put("allClassificationId", presenter.getPCid());
        } else {
            paramMap.put("classificationId", presenter.getCid());
        }

        // Sort id 1 adds no parameters, 2 sends click_dp desc, 3 price asc and 4 price desc; any
        // other id, such as -1, also adds nothing.
        int idSort = presenter.getSelectedSort().getId();
        switch (idSort) {
            case 1:
                // nothing
                break;
            case 2:
                paramMap.put("sort", "click_dp");
                paramMap.put("order", "desc");
                break;
            case 3:
                paramMap.put("sort", "price");
                paramMap.put("order", "asc");
                break;
            case 4:
                paramMap.put("sort", "price");
                paramMap.put("order", "desc");
                break;
        }

        MultiFilterItem levelFilter = presenter.getSelectedLevel();
        // A level id of 0 or below means no level limit, so nothing is sent; otherwise the item's
        // value text is sent as qualityLevel.
        if (levelFilter != null && levelFilter.getId() > 0) {
            paramMap.put("qualityLevel", "" + levelFilter.getValue());
        }

        List<ProductAttParam> attrList = new ArrayList<>();

        // The attribute panel's current filters, which become the JSON request body.
        ArrayList<ProductAttrFilter> filters = mMoreFilterView.getParams();

        if (filters != null && filters.size() > 0) {
            for (ProductAttrFilter attrFilter : filters) {
                // For a multi-value attribute every selected value is gathered, and an attribute
                // with no selected value is left out of the body.
                if (attrFilter.getValueType() == ProductAttrFilter.VALUE_TYPE_MULTI) {
                    List<ProductAttrValue> valueItems = attrFilter.getValueItemsForPick();
                    if (valueItems != null) {
                        List<String> selectedValues = new ArrayList<>();
                        boolean hasSelectedValue = false;
                        for (ProductAttrValue attrValue : valueItems) {
                            if (attrValue.isSelected()) {
                                selectedValues.add(attrValue.getValue());
                                hasSelectedValue = true;
                            }
                        }

                        if (hasSelectedValue && selectedValues.size() > 0) {
                            ProductAttParam attParam = new ProductAttParam();
                            attParam.setAttrId(attrFilter.getId());
                            attParam.setValueItems(selectedValues);
                            attrList.add(attParam);
                        }
                    }

                } else if (attrFilter.getValueType() == ProductAttrFilter.VALUE_TYPE_SINGLE) {
                    ProductAttrValue attrValue = attrFilter.getSingleValue();
                    if (attrValue != null) {
                        List<String> selectedItems = new ArrayList<>();
                        selectedItems.add(attrValue.getValue());

                        ProductAttParam attParam = new ProductAttParam();
                        attParam.setAttrId(attrFilter.getId());
                        attParam.setValueItems(selectedItems);
                        attrList.add(attParam);
                    }

                }
            }
        }

        // Gson serialises the list as a JSON array, so with no attribute selected the body is
        // "[]".
        String body = new Gson().toJson(attrList);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body);

        return service.getCategoryProductList(requestBody, paramMap, page, pageSize);
    }

    @Override
    public int getPageSize() {
        // Each request asks for 15 products per page.
        return 15;
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_product_list);
    }

    @Override
    public void onClickCategoryProduct(Product product) {
        ArrayList<ProductAttrFilter> filters = mMoreFilterView.getParams();
        CategoryProductListViewPagerActivity.goProductListViewPager(this, mCurrentPage,
                product.getId(), presenter.getCid(), presenter.getPCid(),
                presenter.getSelectedSort().getId(),
                filters, product);
    }

    @Override
    public void onFilterChanged() {

    }

    @Override
    public void onTryReloadFilter() {
        presenter.requestParams();
    }

    @Override
    public void onResetFilter() {
        mFlFilters.removeAllViews();
        lyFilters.setVisibility(View.GONE);

        clearSelected(R.id.ly_filter_more);
    }

    @Override
    public void onFilter(final ArrayList<ProductAttrFilter> filters) {
        mFlFilters.removeAllViews();
        for (final ProductAttrFilter filterBrand : filters) {
            if (filterBrand.getValueType() == ProductAttrFilter.VALUE_TYPE_MULTI) {
                List<ProductAttrValue> attrValues = filterBrand.getValueItemsForPick();
                for (final ProductAttrValue attrValue : attrValues) {
                    if (attrValue.isSelected()) {
                        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_header_filter_item, null);
                        TextView tvValue = (TextView) itemView.findViewById(R.id.tv_filter);
                        tvValue.setText(attrValue.getValue());
                        mFlFilters.addView(itemView);

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each listener captures its own filter, value and chip view, so
                                // it removes exactly that selection.
                                removeFilter(itemView, filterBrand, attrValue, filters);
                            }
                        });

                        itemView.findViewById(R.id.iv_close_filter).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeFilter(itemView, filterBrand, attrValue, filters);
                            }
                        });
                    }
                }
            } else {
                final ProductAttrValue attrValue = filterBrand.getSingleValue();
                if (attrValue != null) {
                    final View itemView = LayoutInflater.from(this).inflate(R.layout.item_header_filter_item, null);
                    TextView tvValue = (TextView) itemView.findViewById(R.id.tv_filter);
                    tvValue.setText(attrValue.getValue());
                    mFlFilters.addView(itemView);

                    itemView.findViewById(R.id.iv_close_filter).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeFilter(itemView, filterBrand, attrValue, filters);
                        }
                    });

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeFilter(itemView, filterBrand, attrValue, filters);
                        }
                    });
                }
            }

        }

        // The chip row is shown only when at least one chip was added.
        if (mFlFilters.getChildCount() > 0) {
            lyFilters.setVisibility(View.VISIBLE);
        } else {
            lyFilters.setVisibility(View.GONE);
        }

        // The list is reloaded with the new filters before the panel is closed.
        tryMoreFilter();
        mMoreFilterView.hide();
    }

    /**
     * Removes one chip and unselects the matching value in the panel. The row is hidden once the
     * last chip is gone. The list is then reloaded, and the More header is redrawn from whether
     * the panel still has a selection.
     */
    private void removeFilter(View itemView, ProductAttrFilter filterBrand, ProductAttrValue attrValue, ArrayList<ProductAttrFilter> filters) {
        mFlFilters.removeView(itemView);
        mMoreFilterView.removeFilter(filterBrand, attrValue);

        if (mFlFilters.getChildCount() <= 0) {
            lyFilters.setVisibility(View.GONE);
        }

        tryMoreFilter();

        if (!mMoreFilterView.hasSelected()) {
            mTvFilterMore.setTextColor(getResources().getColor(R.color.text_dark));
            mTvFilterMore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_normal, 0, R.mipmap.ic_filter_down, 0);
        } else {
            mTvFilterMore.setTextColor(getResources().getColor(R.color.main_color));
            mTvFilterMore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_selected, 0, R.mipmap.ic_filter_down_red, 0);
        }
    }

    /**
     * Passes whether the adapter is empty to the base class refresh, with true as the second
     * argument; every filter change ends here so that the next request reads the updated state.
     */
    private void tryMoreFilter() {
        boolean isDataEmpty = getAdapter().getDataSize() <= 0;
        refresh(isDataEmpty, true);
    }

    @Override
    public void onMoreFilterHide() {
        clearSelected(R.id.ly_filter_more);
    }

    @Override
    public void showLoadingParams() {
        mMoreFilterView.setLoading();
    }

    @Override
    public void executeOnLoadParams(ArrayList<ProductAttrFilter> filters) {
        mMoreFilterView.setLoadParams(filters);
    }

    @Override
    public void executeOnLoadParamError(int errorCode, String message) {
        mMoreFilterView.setLoadError(errorCode, message);
    }

    /**
     * The panel is reset before tryMoreFilter so the reload's getParams no longer holds any
     * selection.
     */
    public void clickReset(View view) {
        mMoreFilterView.reset();
        mFlFilters.removeAllViews();

        tryMoreFilter();

        lyFilters.setVisibility(View.GONE);

        clearSelected(R.id.ly_filter_more);
    }

    /**
     * Closes the attribute panel first. Tapping sort while its own list is open closes the
     * dropdown; otherwise the dropdown opens with an up arrow, red when a real sort (id not -1) is
     * chosen.
     */
    public void clickFilterSort(View view) {
        hideMoreFilter();

        // With no selected sort from the presenter the tap does nothing.
        if (presenter.getSelectedSort() == null) return;

        if (mTvFilterSort.isSelected() && mFilterView.getVisibility() == View.VISIBLE) {
            mFilterView.hide();
        } else {
            selectFilterView(R.id.tv_filter_sort);
            mTvFilterSort.setSelected(true);

            if (presenter.getSelectedSort() == null || presenter.getSelectedSort().getId() == -1) {
                mTvFilterSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_up, 0);
            } else {
                mTvFilterSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_up_red, 0);
            }
            mFilterView.showFilter(presenter.getSelectedSort(), presenter.getSortList(),
                    new MultiFilterView.OnFilterSelectedListener() {
                        @Override
                        public void onFilterSelected(MultiFilterItem filterItem) {
                            // The pick is stored in the presenter first, so both updateSortUI and
                            // the reload read the new sort.
                            presenter.setSelectedSort(filterItem);
                            updateSortUI();

                            tryMoreFilter();

                            // updateSortUI has just set the label; this marks the header selected
                            // again and shows a down arrow, red only for a real sort.
                            mTvFilterSort.setSelected(true);
                            if (presenter.getSelectedSort() == null || presenter.getSelectedSort().getId() == -1) {
                                mTvFilterSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
                            } else {
                                mTvFilterSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
                            }
                        }

                        @Override
                        public void onFilterHide() {
                            clearSelected(R.id.tv_filter_sort);
                        }
                    });
        }
    }

    public void clickFilterHot(View view) {

    }

    public void clickFilterPrice(View view) {

    }

    /**
     * Works like clickFilterSort but uses the presenter's quality levels, where id 0 means no
     * limit.
     */
    public void clickQualityLevel(View view) {
        hideMoreFilter();

        // Levels load separately (requestData asks for them on page 1), so while they load the tap
        // only shows a wait toast.
        if (presenter.isLoadingLevel()) {
            Application.showToastShort(R.string.midatia_please_wait);
            return;
        }

        if (presenter.getSelectedLevel() == null) return;

        if (mTvFilterLevel.isSelected() && mFilterView.getVisibility() == View.VISIBLE) {
            mFilterView.hide();
        } else {
            selectFilterView(R.id.tv_filter_level);
            mTvFilterLevel.setSelected(true);
            if (presenter.getSelectedLevel() == null || presenter.getSelectedLevel().getId() == 0) {
                mTvFilterLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_up, 0);
            } else {
                mTvFilterLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_up_red, 0);
            }
            mFilterView.showFilter(presenter.getSelectedLevel(), presenter.getmQualityLevels(),
                    new MultiFilterView.OnFilterSelectedListener() {
                        @Override
                        public void onFilterSelected(MultiFilterItem filterItem) {
                            presenter.setSelectedLevel(filterItem);
                            // Id 0 shows the default-level label; any other level shows its own
                            // value.
                            if (filterItem.getId() == 0) {
                                mTvFilterLevel.setText(R.string.default_quality_level);
                            } else {
                                mTvFilterLevel.setText(filterItem.getValue());
                            }
                            updateSortUI();

                            mTvFilterLevel.setSelected(true);
                            if (presenter.getSelectedLevel() == null || presenter.getSelectedLevel().getId() == 0) {
                                mTvFilterLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
                            } else {
                                mTvFilterLevel.setCompoundDrawablesWithIntrinsicBounds
                                        (0, 0, R.mipmap.ic_filter_down_red, 0);
                            }

                            tryMoreFilter();
                        }

                        @Override
                        public void onFilterHide() {
                            clearSelected(R.id.tv_filter_color);
                        }
                    });
        }
    }

    /**
     * Closes the attribute panel if it is open, so it and the dropdown are never shown together.
     */
    private void hideMoreFilter() {
        if (mMoreFilterView.getVisibility() == View.VISIBLE) {
            mMoreFilterView.hide();
            clearSelected(R.id.ly_filter_stage);
        }
    }

    /**
     * Redraws the sort and level headers from the presenter: sort id -1 or null and level id 0 or
     * null show the no-limit text in the dark colour with a plain down arrow. Any other choice
     * shows its value in the main colour with a red arrow. It ends by redrawing the More header.
     */
    private void updateSortUI() {
        if (presenter.getSelectedSort() == null || presenter.getSelectedSort().getId() == -1) {
            mTvFilterSort.setText(R.string.filter_no_limit);
            mTvFilterSort.setTextColor(getResources().getColor(R.color.text_dark));
            mTvFilterSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
        } else {
            mTvFilterSort.setText(presenter.getSelectedSort().getValue());
            mTvFilterSort.setTextColor(getResources().getColor(R.color.main_color));
            mTvFilterSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
        }

        if (presenter.getSelectedLevel() == null || presenter.getSelectedLevel().getId() == 0) {
            mTvFilterLevel.setText(R.string.filter_no_limit);
            mTvFilterLevel.setTextColor(getResources().getColor(R.color.text_dark));
            mTvFilterLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
        } else {
            mTvFilterLevel.setText(presenter.getSelectedLevel().getValue());
            mTvFilterLevel.setTextColor(getResources().getColor(R.color.main_color));
            mTvFilterLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
        }

        clearSelected(R.id.ly_filter_more);
    }

    /**
     * Toggle order: an open dropdown is closed first; else an open panel is closed; only when both
     * are hidden does a tap open the panel with its header's up arrow.
     */
    public void clickFilterMore(View view) {
        if (mFilterView.getVisibility() == View.VISIBLE) {
            mFilterView.hide();
        } else {
            if (mMoreFilterView.getVisibility() == View.VISIBLE) {
                mMoreFilterView.hide();
            } else {
                selectFilterView(R.id.ly_filter_more);
                mMoreFilterView.show();
            }
        }
    }

    /**
     * Redraws the More header before an overlay opens; the arrow points up only when the panel
     * itself is opening, and the icon and colour show whether the panel holds any selection.
     */
    private void selectFilterView(int id) {
        if (!mMoreFilterView.hasSelected()) {
            mTvFilterMore.setTextColor(getResources().getColor(R.color.text_dark));
            mTvFilterMore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_normal, 0,
                    id == R.id.ly_filter_more ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down, 0);
        } else {
            mTvFilterMore.setTextColor(getResources().getColor(R.color.main_red));
            mTvFilterMore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_selected, 0,
                    id == R.id.ly_filter_more ? R.mipmap.ic_filter_up_red : R.mipmap.ic_filter_down_red, 0);
        }
    }

    /**
     * Only R.id.ly_filter_more changes anything here; any other id leaves the headers as they are.
     */
    private void clearSelected(int id) {
        if (id == R.id.ly_filter_more) {
            if (!mMoreFilterView.hasSelected()) {
                mTvFilterMore.setTextColor(getResources().getColor(R.color.text_dark));
                mTvFilterMore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_normal, 0, R.mipmap.ic_filter_down, 0);
            } else {
                mTvFilterMore.setTextColor(getResources().getColor(R.color.main_color));
                mTvFilterMore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_selected, 0, R.mipmap.ic_filter_down_red, 0);
            }
        }
    }
}
