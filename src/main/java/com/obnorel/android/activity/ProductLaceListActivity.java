/*
 * Shows a product list that can be narrowed by dropdown bars and by a parameter panel, with the
 * presenter holding every current selection. init reads a category id and title from intent
 * extras, or inventory type, stage, title and quality level from a data URI. It hands positive
 * values to the presenter as defaults and builds a ProductListFragment from the presenter's
 * selections. Tapping a bar (category, sort, inventory type, secret, color) opens the shared
 * MultiFilterView; picking an item stores it in the presenter, relabels the bar, re-filters the
 * fragment and requests a new match count. The stage area opens MoreFilterView, and the parameters
 * applied there become removable chips in a FlexboxLayout. selectFilterView and clearSelected keep
 * the bar highlights and arrow icons in step with whichever panel is open.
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

import com.google.android.flexbox.FlexboxLayout;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.MoreFilterView;
import com.obnorel.android.activity.view.MultiFilterView;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.fragment.ProductListFragment;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.param.FilterParam;
import com.obnorel.android.model.param.FilterValue;
import com.obnorel.android.mvp.product.LaceProductListPresenter;
import com.obnorel.android.mvp.product.LaceProductListPresenterImpl;
import com.obnorel.android.mvp.product.LaceProductListView;
import com.midatia.common.kit.utils.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 蕾丝布展览
 */

public class ProductLaceListActivity extends MBaseActivity<LaceProductListView, LaceProductListPresenter> implements LaceProductListView, MoreFilterView.IFilterDelegate {
    /**
     * Intent extra for the category id. goLaceProductList writes it only when positive, so init
     * reads the fallback -1 when no category was given.
     */
    public static final String KEY_CID = "key_category_id";
    public static final String KEY_NAME = "KEY_NAME";
    /**
     * Starts this screen with a toolbar title and an optional category. A cId of 0 or below is not
     * put in the intent, so the screen opens with no default category and init sees -1.
     */
    public static void goLaceProductList(Context activity, String title, int cId) {
        Intent intent = new Intent(activity, ProductLaceListActivity.class);
        intent.putExtra(KEY_NAME, title);
        if (cId > 0) {
            intent.putExtra(KEY_CID, cId);
        }
        activity.startActivity(intent);
    }


    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    /**
     * Bound in init. mFilterView is the one dropdown panel reused by every single-list bar.
     * mMoreFilterView is the parameter panel. mFlFilters holds chips for applied parameters, and
     * lyFilters wraps them and is shown only while chips exist.
     */
    MultiFilterView mFilterView;
    MoreFilterView mMoreFilterView;
    FlexboxLayout mFlFilters;
    View tvReset;
    View lyFilters;
    TextView mTvCategory;
    TextView mTvSort;
    ImageView mIvSort;
    ImageView mIvStage;
    TextView mTvInventoryType;
    TextView mTvSecret;
    TextView mTvColor;
    TextView mTvStage;
    View splitCategory;
    View splitSecret;
    View splitColor;

    /**
     * Built in init from the presenter's selections. Later narrowed through tryFilter for bar
     * choices and tryMoreFilter for parameter choices.
     */
    private ProductListFragment mListFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_lace_product_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must be bound before the listeners and the visibility changes below use them.
        this.mFilterView = (MultiFilterView) findViewById(R.id.filter_view);
        this.mMoreFilterView = (MoreFilterView) findViewById(R.id.more_filter_view);
        this.mFlFilters = (FlexboxLayout) findViewById(R.id.fl_filters);
        this.tvReset = (View) findViewById(R.id.tv_reset);
        this.lyFilters = (View) findViewById(R.id.ly_filters);
        this.mTvCategory = (TextView) findViewById(R.id.tv_filter_category);
        this.mTvSort = (TextView) findViewById(R.id.tv_filter_sort);
        this.mIvSort = (ImageView) findViewById(R.id.iv_filter_sort);
        this.mIvStage = (ImageView) findViewById(R.id.iv_filter_stage);
        this.mTvInventoryType = (TextView) findViewById(R.id.tv_filter_inventory_type);
        this.mTvSecret = (TextView) findViewById(R.id.tv_filter_secret);
        this.mTvColor = (TextView) findViewById(R.id.tv_filter_color);
        this.mTvStage = (TextView) findViewById(R.id.tv_filter_stage);
        this.splitCategory = (View) findViewById(R.id.iv_split_category);
        this.splitSecret = (View) findViewById(R.id.iv_split_secret);
        this.splitColor = (View) findViewById(R.id.iv_split_color);
        // Tapping the action bar closes both filter panels at once.
        View view = this.findViewById(R.id.action_bar);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductLaceListActivity.this.clickRoot();

            }
        });
        findViewById(R.id.tv_filter_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductLaceListActivity.this.clickCategory();
            }
        });
        findViewById(R.id.tv_filter_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductLaceListActivity.this.clickSort();
            }
        });
        findViewById(R.id.tv_filter_inventory_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductLaceListActivity.this.clickInventoryType();
            }
        });
        findViewById(R.id.tv_filter_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductLaceListActivity.this.clickColor();

            }
        });
        // The more-filter trigger is the ly_filter_stage container, not the stage text view.
        // clearSelected and selectFilterView compare against this container id when styling the
        // stage bar.
        findViewById(R.id.ly_filter_stage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductLaceListActivity.this.clickMoreFilter();
            }
        });
        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductLaceListActivity.this.clickReset();
            }
        });
        findViewById(R.id.tv_filter_secret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductLaceListActivity.this.clickSecret();
            }
        });

        // The extras are read first. A missing category extra yields -1, which later marks the
        // list as uncategorized.
        String title = getIntent().getStringExtra(KEY_NAME);
        int cId = getIntent().getIntExtra(KEY_CID, -1);
        int inventory_type = 0;
        int stage = 0;
        String qualityLevel = null;
        // A data URI takes precedence over the extras. Missing or unparsable numbers become -1,
        // and the title is replaced by the query value, which is null when the parameter is
        // absent.
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            inventory_type = getSafetyInt(uri.getQueryParameter("inventory_type"), -1);
            stage = getSafetyInt(uri.getQueryParameter("stage"), -1);
            title = uri.getQueryParameter("title");
            qualityLevel = uri.getQueryParameter("qualityLevel");
        }
        // Only positive values become presenter defaults. A 0 (no URI) or -1 (absent in the URI)
        // leaves them unset; the defaults are matched later in the executeOnLoad callbacks once
        // the lists arrive.
        if (inventory_type > 0) {
            presenter.setDefInventoryType(inventory_type);
        }
        if (stage > 0) {
            presenter.setDefStage(stage);
        }
        // A non-empty quality level is stored as a default. When the title and level equal the two
        // literals below, the secret bar and its divider are shown and the color bar and its
        // divider are hidden.
        if (!TextUtils.isEmpty(qualityLevel)) {
            presenter.setDefQualityLevel(qualityLevel);
            if ("精品专区".equals(title) && "精品".equals(qualityLevel)) {
                this.splitSecret.setVisibility(View.VISIBLE);
                this.splitColor.setVisibility(View.GONE);
                this.mTvSecret.setVisibility(View.VISIBLE);
                this.mTvColor.setVisibility(View.GONE);
            }
        }
        // The category bar and divider are shown in both branches. Only a positive id is handed to
        // the presenter as the default category.
        if (cId > 0) {
            this.mTvCategory.setVisibility(View.VISIBLE);
            this.splitCategory.setVisibility(View.VISIBLE);
            presenter.setDefCategory(cId);
        } else {
            this.mTvCategory.setVisibility(View.VISIBLE);
            this.splitCategory.setVisibility(View.VISIBLE);
        }
        // Seeds the fragment with the presenter's current selections. Any selection that is not
        // set becomes 0, or an empty string for color. The last flag is true only when no category
        // extra was given (-1) and inventory_type stayed 0, which happens without a data URI. With
        // a URI that lacks inventory_type, it is -1 and the flag is false.
        this.mListFragment = ProductListFragment.instance((presenter.getSelectedCategory() != null ? presenter.getSelectedCategory().getId() : 0),
                (presenter.getSelectedStage() != null ? presenter.getSelectedStage().getId() : 0),
                (presenter.getSelectedSort() != null ? presenter.getSelectedSort().getId() : 0),
                (presenter.getSelectedTech() != null ? presenter.getSelectedTech().getId() : 0),
                (presenter.getSelectedInventoryType() != null ? presenter.getSelectedInventoryType().getId() : 0),
                (presenter.getSelectedSecret() != null ? presenter.getSelectedSecret().getId() : 0),
                (presenter.getSelectedColor() != null ? presenter.getSelectedColor().getValue_short() : ""),
                (("" + cId).equals("-1") && inventory_type == 0));
        // The delegate is registered before the first load, so the panel's filter, reset and
        // reload callbacks reach this activity.
        mMoreFilterView.setFilterDelegate(this);
        setActionBarTitle(title);
        // Puts the list fragment into the container. commitAllowingStateLoss lets the commit
        // proceed even if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mListFragment).commitAllowingStateLoss();
        // Starts the first load through the base class.
        refresh(true);
    }
    /**
     * Parses source as an int and falls back to def when it is null, empty or not a valid number.
     * A parse failure is logged, not thrown. For example, "3" gives 3, while "" or "abc" give def,
     * which is -1 at both call sites.
     */
    private int getSafetyInt(String source, int def) {
        if (TextUtils.isEmpty(source)) {
            return def;
        }
        int value = def;
        try {
            value = Integer.parseInt(source);
        } catch (Exception ex) {
            TLog.error(ex.getMessage());
        }
        return value;
    }

    @Override
    public LaceProductListPresenter createPresenter() {
        return new LaceProductListPresenterImpl();
    }

    /**
     * The first page (page 1 or below) reloads every filter list and the parameter definitions.
     * The match count is re-requested on every page.
     */
    @Override
    protected void requestData(int page, boolean refresh, boolean refreshCache) {
        super.requestData(page, refresh, refreshCache);
        if (page <= 1) {
            presenter.requestCategory();
            presenter.requestInventoryType();
            presenter.requestStage();
            presenter.requestTech();
            presenter.requestColor();
            presenter.requestParams();
        }
        requestFilterCount();
    }

    /**
     * Asks the presenter for the number of products that match the current bar selections plus the
     * parameters chosen in MoreFilterView. Unset selections are sent as 0. Color is sent here by
     * its id, whereas the fragment receives the color's short value.
     */
    private void requestFilterCount() {
        presenter.requestCountFilters(presenter.getSelectedCategory() != null ? presenter.getSelectedCategory().getId() : 0,
                presenter.getSelectedInventoryType() != null ? presenter.getSelectedInventoryType().getId() : 0,
                presenter.getSelectedStage() != null ? presenter.getSelectedStage().getId() : 0,
                presenter.getSelectedTech() != null ? presenter.getSelectedTech().getId() : 0,
                presenter.getSelectedSort() != null ? presenter.getSelectedSort().getId() : 0,
                presenter.getSelectedColor() != null ? presenter.getSelectedColor().getId() : 0,
                presenter.getSelectedSecret() != null ? presenter.getSelectedSecret().getId() : 0,
                this.mMoreFilterView.getParams());
    }

    /**
     * Closes both panels; used when the action bar is tapped.
     */
    void clickRoot() {
        this.mFilterView.hide();
        this.mMoreFilterView.hide();
    }

    /**
     * Back closes an open dropdown first, then an open parameter panel. The activity only finishes
     * when neither is visible.
     */
    @Override
    public void onBackPressed() {
        if (this.mFilterView.getVisibility() == View.VISIBLE) {
            this.mFilterView.hide();
            return;
        }
        if (this.mMoreFilterView.getVisibility() == View.VISIBLE) {
            this.mMoreFilterView.hide();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Closes the parameter panel first so only one panel is open at a time. While the category
     * list is loading, a wait toast is shown. If the list is still null, nothing happens. A second
     * tap on the already-highlighted bar with the dropdown open closes it instead of reopening it.
     */
    void clickCategory() {
        hideMoreFilter();
        if (presenter.isLoadingCategory()) {
            Application.showToastShort(R.string.midatia_please_wait);
            return;
        }
        if (presenter.getCategory() == null) {
            return;
        }
        if (this.mTvCategory.isSelected() && this.mFilterView.getVisibility() == View.VISIBLE) {
            this.mFilterView.hide();
            return;
        }
        selectFilterView(R.id.tv_filter_category);
        // Opens the dropdown with the current selection preselected. onFilterHide restores the
        // bar's arrow to match whether a category is chosen.
        this.mFilterView.showFilter(presenter.getSelectedCategory(), presenter.getCategory(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                ProductLaceListActivity.this.selectedCategory(item);
            }

            @Override
            public void onFilterHide() {
                ProductLaceListActivity.this.clearSelected(R.id.tv_filter_category);
            }
        });
    }

    /**
     * Stores the chosen category and relabels the bar. Id 0 means no specific category: the
     * default label in dark text. Any other id shows the item's value in the main color. For
     * example, an item with id 12 and value "Cotton" gives the label "Cotton" in the main color.
     * The list is then re-filtered and recounted.
     */
    private void selectedCategory(MultiFilterItem item) {
        presenter.setSelectedCategory(item);
        if (item.getId() == 0) {
            this.mTvCategory.setText(R.string.default_category);
        } else {
            this.mTvCategory.setText(item.getValue());
        }
        this.mTvCategory.setTextColor(getResources().getColor((item.getId() == 0 ? R.color.text_dark : R.color.main_color)));
        tryFilterList();
    }

    /**
     * Toggles the sort dropdown like clickCategory, but opens it without the loading and null
     * checks that the other bars make.
     */
    void clickSort() {
        hideMoreFilter();
        if (this.mTvSort.isSelected() && this.mFilterView.getVisibility() == View.VISIBLE) {
            this.mFilterView.hide();
            return;
        }
        selectFilterView(R.id.tv_filter_sort);
        // The selection callback relabels the sort bar with the same id-0 rule as selectedCategory
        // before re-filtering.
        this.mFilterView.showFilter(presenter.getSelectedSort(), presenter.getSort(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                presenter.setSelectedSort(item);
                if (item.getId() == 0) {
                    ProductLaceListActivity.this.mTvSort.setText(R.string.default_sort);
                } else {
                    ProductLaceListActivity.this.mTvSort.setText(item.getValue());
                }
                ProductLaceListActivity.this.mTvSort.setTextColor(getResources().getColor((item.getId() == 0 ? R.color.text_dark : R.color.main_color)));
                ProductLaceListActivity.this.tryFilterList();
            }

            @Override
            public void onFilterHide() {
                ProductLaceListActivity.this.clearSelected(R.id.tv_filter_sort);
            }
        });
    }

    /**
     * Same flow as clickCategory for the inventory-type list, including the wait toast while it
     * loads and the early return when no list is available.
     */
    void clickInventoryType() {
        hideMoreFilter();
        if (presenter.isLoadingInventoryType()) {
            Application.showToastShort(R.string.midatia_please_wait);
            return;
        }
        if (presenter.getInventoryType() == null) {
            return;
        }
        if (this.mTvInventoryType.isSelected() && this.mFilterView.getVisibility() == View.VISIBLE) {
            this.mFilterView.hide();
            return;
        }
        selectFilterView(R.id.tv_filter_inventory_type);
        this.mFilterView.showFilter(presenter.getSelectedInventoryType(), presenter.getInventoryType(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                ProductLaceListActivity.this.selectedInventoryType(item);
            }

            @Override
            public void onFilterHide() {
                ProductLaceListActivity.this.clearSelected(R.id.tv_filter_inventory_type);
            }
        });
    }

    /**
     * Stores the inventory type and relabels its bar. Id 0 shows the default label in dark text;
     * other ids show the item value in the main color. Then the list is re-filtered.
     */
    private void selectedInventoryType(MultiFilterItem item) {
        presenter.setSelectedInventoryType(item);
        if (item.getId() == 0) {
            this.mTvInventoryType.setText(R.string.default_inventory_type);
        } else {
            this.mTvInventoryType.setText(item.getValue());
        }
        this.mTvInventoryType.setTextColor(getResources().getColor((item.getId() == 0 ? R.color.text_dark : R.color.main_color)));
        tryFilterList();
    }

    /**
     * Toggles the secret dropdown, filled from presenter.getSecrets(), with the same
     * second-tap-closes rule as the other bars.
     */
    void clickSecret() {
        hideMoreFilter();
        if (this.mTvSecret.isSelected() && this.mFilterView.getVisibility() == View.VISIBLE) {
            this.mFilterView.hide();
            return;
        }
        selectFilterView(R.id.tv_filter_secret);
        this.mFilterView.showFilter(presenter.getSelectedSecret(), presenter.getSecrets(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                ProductLaceListActivity.this.selectedSecret(item);
            }

            @Override
            public void onFilterHide() {
                ProductLaceListActivity.this.clearSelected(R.id.tv_filter_secret);
            }
        });
    }

    /**
     * Stores the secret choice and relabels its bar by the id-0 rule, then re-filters the list.
     */
    private void selectedSecret(MultiFilterItem item) {
        presenter.setSelectedSecret(item);
        if (item.getId() == 0) {
            this.mTvSecret.setText(R.string.default_secret);
        } else {
            this.mTvSecret.setText(item.getValue());
        }
        this.mTvSecret.setTextColor(getResources().getColor((item.getId() == 0 ? R.color.text_dark : R.color.main_color)));
        tryFilterList();
    }

    /**
     * The color bar's dropdown is filled from presenter.getColor(), and its default label is the
     * quality-level string. A wait toast is shown while the list loads, and nothing happens while
     * it is null.
     */
    void clickColor() {
        hideMoreFilter();
        if (presenter.isLoadingColor()) {
            Application.showToastShort(R.string.midatia_please_wait);
            return;
        }
        if (presenter.getColor() == null) {
            return;
        }
        if (this.mTvColor.isSelected() && this.mFilterView.getVisibility() == View.VISIBLE) {
            this.mFilterView.hide();
            return;
        }
        selectFilterView(R.id.tv_filter_color);
        this.mFilterView.showFilter(presenter.getSelectedColor(), presenter.getColor(), new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                // Only the label text is set here. The bar's text color is set by clearSelected
                // when the dropdown hides, based on whether a non-zero color is selected.
                presenter.setSelectedColor(item);
                if (item.getId() == 0) {
                    ProductLaceListActivity.this.mTvColor.setText(R.string.default_quality_level);
                } else {
                    ProductLaceListActivity.this.mTvColor.setText(item.getValue());
                }
                ProductLaceListActivity.this.tryFilterList();
            }

            @Override
            public void onFilterHide() {
                ProductLaceListActivity.this.clearSelected(R.id.tv_filter_color);
            }
        });
    }

    /**
     * Applies a default quality level once its list loads. It is stored as the color selection, so
     * the fragment and the count both receive it through the color arguments.
     */
    private void selectedQualityLevel(MultiFilterItem item) {
        presenter.setSelectedColor(item);
        if (item.getId() == 0) {
            this.mTvColor.setText(R.string.default_quality_level);
        } else {
            this.mTvColor.setText(item.getValue());
        }
        this.mTvColor.setTextColor(getResources().getColor((item.getId() == 0 ? R.color.text_dark : R.color.main_color)));
        tryFilterList();
    }

    /**
     * Un-highlights every bar, then restyles only the bar named by id. It shows a plain down arrow
     * when that bar has no selection or a selection with id 0, and a red down arrow otherwise. For
     * example, after the category dropdown hides with category id 7 chosen, the category bar gets
     * ic_filter_down_red.
     */
    private void clearSelected(int id) {
        this.mTvCategory.setSelected(false);
        this.mTvInventoryType.setSelected(false);
        this.mTvColor.setSelected(false);
        this.mTvSort.setSelected(false);
        this.mTvStage.setSelected(false);
        this.mTvSecret.setSelected(false);
        if (id == R.id.tv_filter_secret) {
            if (presenter.getSelectedSecret() == null || presenter.getSelectedSecret().getId() == 0) {
                this.mTvSecret.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
            } else {
                this.mTvSecret.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
            }
        }
        if (id == R.id.tv_filter_category) {
            if (presenter.getSelectedCategory() == null || presenter.getSelectedCategory().getId() == 0) {
                this.mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
            } else {
                this.mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
            }
        }
        if (id == R.id.tv_filter_inventory_type) {
            if (presenter.getSelectedInventoryType() == null || presenter.getSelectedInventoryType().getId() == 0) {
                this.mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
            } else {
                this.mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
            }
        }
        if (id == R.id.tv_filter_color) {
            if (presenter.getSelectedColor() == null || presenter.getSelectedColor().getId() == 0) {
                this.mTvColor.setTextColor(getResources().getColor(R.color.text_dark));
                this.mTvColor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
            } else {
                this.mTvColor.setTextColor(getResources().getColor(R.color.main_color));
                this.mTvColor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
            }
        }
        // The sort and stage image arrows are reset to down, whichever bar closed.
        this.mIvSort.setImageResource(R.mipmap.ic_filter_down);
        this.mIvStage.setImageResource(R.mipmap.ic_filter_down);
        // The stage bar is styled from MoreFilterView.hasSelected() rather than a presenter
        // selection, because its choices live in the parameter panel.
        if (id == R.id.ly_filter_stage) {
            if (!this.mMoreFilterView.hasSelected()) {
                this.mTvStage.setTextColor(getResources().getColor(R.color.text_dark));
                this.mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_normal, 0, R.mipmap.ic_filter_down, 0);
            } else {
                this.mTvStage.setTextColor(getResources().getColor(R.color.main_color));
                this.mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_selected, 0, R.mipmap.ic_filter_down_red, 0);
            }
        }
    }

    /**
     * Highlights the bar whose id is given and clears the highlight on the others. Each bar's
     * arrow points up only for the given id. The red variant is used when that bar holds a
     * non-zero selection. For example, with category id 5 chosen, opening category gives
     * ic_filter_up_red, while opening sort gives the category bar ic_filter_down_red.
     */
    private void selectFilterView(int id) {
        this.mTvCategory.setSelected(id == R.id.tv_filter_category);
        this.mTvColor.setSelected(id == R.id.tv_filter_color);
        this.mTvInventoryType.setSelected(id == R.id.tv_filter_inventory_type);
        this.mTvSort.setSelected(id == R.id.tv_filter_sort);
        this.mTvStage.setSelected(id == R.id.tv_filter_stage);
        if (presenter.getSelectedCategory() == null || presenter.getSelectedCategory().getId() == 0) {
            this.mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, (id == R.id.tv_filter_category ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down), 0);
        } else {
            this.mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, (id == R.id.tv_filter_category ? R.mipmap.ic_filter_up_red : R.mipmap.ic_filter_down_red), 0);
        }
        if (presenter.getSelectedInventoryType() == null || presenter.getSelectedInventoryType().getId() == 0) {
            this.mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0, 0, (id == R.id.tv_filter_inventory_type ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down), 0);
        } else {
            this.mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0, 0, (id == R.id.tv_filter_inventory_type ? R.mipmap.ic_filter_up_red : R.mipmap.ic_filter_down_red), 0);
        }
        // The color bar's text color is also set here, dark when unselected and main_red when a
        // non-zero color is chosen.
        if (presenter.getSelectedColor() == null || presenter.getSelectedColor().getId() == 0) {
            this.mTvColor.setCompoundDrawablesWithIntrinsicBounds(0, 0, (id == R.id.tv_filter_color ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down), 0);
            this.mTvColor.setTextColor(getResources().getColor(R.color.text_dark));
        } else {
            this.mTvColor.setCompoundDrawablesWithIntrinsicBounds(0, 0, (id == R.id.tv_filter_color ? R.mipmap.ic_filter_up_red : R.mipmap.ic_filter_down_red), 0);
            this.mTvColor.setTextColor(getResources().getColor(R.color.main_red));
        }
        this.mIvSort.setImageResource(id == R.id.tv_filter_sort ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down);
        this.mIvStage.setImageResource(id == R.id.tv_filter_stage ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down);
        // The stage bar's left icon and color reflect whether any parameter is chosen in
        // MoreFilterView. Its arrow points up only when the id is ly_filter_stage.
        if (!this.mMoreFilterView.hasSelected()) {
            this.mTvStage.setTextColor(getResources().getColor(R.color.text_dark));
            this.mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_normal, 0, (id == R.id.ly_filter_stage ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down), 0);
        } else {
            this.mTvStage.setTextColor(getResources().getColor(R.color.main_red));
            this.mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_selected, 0, (id == R.id.ly_filter_stage ? R.mipmap.ic_filter_up_red : R.mipmap.ic_filter_down_red), 0);
        }
    }

    /**
     * Pushes every current presenter selection to the fragment, with unset ones as 0 and color as
     * its short value or null. It then refreshes the match count so the parameter panel shows a
     * number consistent with the bars.
     */
    private void tryFilterList() {
        this.mListFragment.tryFilter(presenter.getSelectedCategory() != null ? presenter.getSelectedCategory().getId() : 0,
                presenter.getSelectedInventoryType() != null ? presenter.getSelectedInventoryType().getId() : 0,
                presenter.getSelectedStage() != null ? presenter.getSelectedStage().getId() : 0,
                presenter.getSelectedTech() != null ? presenter.getSelectedTech().getId() : 0,
                presenter.getSelectedSort() != null ? presenter.getSelectedSort().getId() : 0,
                presenter.getSelectedColor() != null ? presenter.getSelectedColor().getValue_short() : null,
                presenter.getSelectedSecret() != null ? presenter.getSelectedSecret().getId() : 0);
        this.requestFilterCount();
    }

    /**
     * Applies the default category once the list arrives. The first item whose id equals the
     * default is selected, which also filters the list. A default of 0 or an empty or null list
     * leaves the selection untouched.
     */
    @Override
    public void executeOnLoadCategory(List<MultiFilterItem> data) {
        int def = presenter.getDefCategory();
        if (def > 0 && data != null && data.size() > 0) {
            for (MultiFilterItem item : data) {
                if (item.getId() == def) {
                    selectedCategory(item);
                    break;
                }
            }
        }
    }

    /**
     * Same default matching as executeOnLoadCategory, applied to the inventory-type list.
     */
    @Override
    public void executeOnLoadInventoryType(List<MultiFilterItem> data) {
        int def = presenter.getDefInventoryType();
        if (def > 0 && data != null && data.size() > 0) {
            for (MultiFilterItem item : data) {
                if (item.getId() == def) {
                    selectedInventoryType(item);
                    break;
                }
            }
        }
    }

    /**
     * Quality levels are matched by short value, not by id. The first item whose getValue_short()
     * equals the stored default string is applied through selectedQualityLevel.
     */
    @Override
    public void executeOnLoadQualityLevel(List<MultiFilterItem> strings) {
        String def = presenter.getDefQualityLevel();
        if (!TextUtils.isEmpty(def) && strings != null && strings.size() > 0) {
            for (MultiFilterItem item : strings) {
                if (def.equals(item.getValue_short())) {
                    selectedQualityLevel(item);
                    break;
                }
            }
        }
    }

    /**
     * Hands parameter-loading errors to the panel, which can then offer a retry through
     * onTryReloadFilter.
     */
    @Override
    public void executeOnLoadParamError(int code, String message) {
        this.mMoreFilterView.setLoadError(code, message);
    }

    /**
     * Gives the loaded parameter definitions to the panel, which builds its choices from them.
     */
    @Override
    public void executeOnLoadParams(ArrayList<FilterParam> data) {
        this.mMoreFilterView.setLoadParams(data);
    }

    @Override
    public void showLoadingParams() {
        this.mMoreFilterView.setLoading();
    }

    /**
     * Shows the latest match count inside the parameter panel, once the panel has been bound.
     */
    @Override
    public void executeOnLoadFilterCount(int data) {
        if (this.mMoreFilterView != null) {
            this.mMoreFilterView.setFilterCount(data);
        }
    }

    /**
     * Stage options are shown inside the parameter panel, not in the dropdown.
     */
    @Override
    public void executeOnLoadStage(List<MultiFilterItem> data) {
        if (this.mMoreFilterView != null) {
            this.mMoreFilterView.onExecuteOnLoadState(data);
        }
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Closes the parameter panel only when it is open, and restores the stage bar's resting look.
     * Every dropdown click calls this first, so two panels are never shown together.
     */
    private void hideMoreFilter() {
        if (this.mMoreFilterView.getVisibility() == View.VISIBLE) {
            this.mMoreFilterView.hide();
            clearSelected(R.id.ly_filter_stage);
        }
    }

    /**
     * Closes any open dropdown, then toggles the parameter panel. When opening it, the stage bar
     * is highlighted first so its arrow points up.
     */
    void clickMoreFilter() {
        if (this.mFilterView.getVisibility() == View.VISIBLE) {
            this.mFilterView.hide();
        }
        if (this.mMoreFilterView.getVisibility() == View.VISIBLE) {
            this.mMoreFilterView.hide();
        } else {
            selectFilterView(R.id.ly_filter_stage);
            this.mMoreFilterView.show();
        }
    }

    /**
     * Resets the panel before reading its params, so the fragment receives the cleared parameter
     * set. The chip row is then emptied and hidden, the stage bar restyled and the count
     * refreshed.
     */
    void clickReset() {
        this.mMoreFilterView.reset();
        this.mFlFilters.removeAllViews();
        this.mListFragment.tryMoreFilter(this.mMoreFilterView.getParams());
        this.lyFilters.setVisibility(View.GONE);
        clearSelected(R.id.ly_filter_stage);
        requestFilterCount();
    }

    /**
     * Retries loading the parameter definitions after the panel reported an error.
     */
    @Override
    public void onTryReloadFilter() {
        presenter.requestParams();
    }

    /**
     * Called by the panel after its own reset. Clears the chips, hides their row, restyles the
     * stage bar and recounts.
     */
    @Override
    public void onResetFilter() {
        this.mFlFilters.removeAllViews();
        this.lyFilters.setVisibility(View.GONE);
        clearSelected(R.id.ly_filter_stage);
        requestFilterCount();
    }

    /**
     * Rebuilds the chip row from the applied params. Each chip's tap and its close icon both
     * remove that one filter. The whole params list is then applied to the fragment, and the panel
     * is closed.
     */
    @Override
    public void onFilter(final ArrayList<FilterParam> params) {
        this.mFlFilters.removeAllViews();
        for (final FilterParam param : params) {
            // Range parameters are shown as one chip. Both bounds empty means nothing is chosen,
            // so no chip is made. A bound that parses to zero or below counts as unset.
            if ("between".equals(param.getType())) {
                if (TextUtils.isEmpty(param.getLocalFrom()) && TextUtils.isEmpty(param.getLocalTo())) {
                    continue;
                }
                final View itemView = LayoutInflater.from(this).inflate(R.layout.item_header_filter_item, null);
                TextView tvFilter = (TextView) itemView.findViewById(R.id.tv_filter);
                // When exactly one bound is filled, the chip shows it with ≥ or ≤, unless it is
                // zero or below, in which case the chip is skipped.
                if (TextUtils.isEmpty(param.getLocalFrom()) || TextUtils.isEmpty(param.getLocalTo())) {
                    if (!TextUtils.isEmpty(param.getLocalFrom())) {
                        float from = Float.parseFloat(param.getLocalFrom());
                        if (from <= 0) {
                            continue;
                        }
                        tvFilter.setText("≥" + param.getLocalFrom() + param.getParam_unit());
                    } else if (!TextUtils.isEmpty(param.getLocalTo())) {
                        float to = Float.parseFloat(param.getLocalTo());
                        if (to <= 0) {
                            continue;
                        }
                        tvFilter.setText("≤" + param.getLocalTo() + param.getParam_unit());
                    }
                } else {
                    // Both bounds filled. For example, from "10" to "0" with unit "cm" shows
                    // "≥10cm"; "0" to "20" shows "≤20cm"; "10" to "20" shows "10-20cm". Both zero
                    // or below gives no chip.
                    float from = Float.parseFloat(param.getLocalFrom());
                    float to = Float.parseFloat(param.getLocalTo());
                    if (from <= 0 && to <= 0) {
                        continue;
                    }
                    if (from > 0 && to <= 0) {
                        tvFilter.setText("≥" + param.getLocalFrom() + param.getParam_unit());
                    } else if (from <= 0 && to > 0) {
                        tvFilter.setText("≤" + param.getLocalTo() + param.getParam_unit());
                    } else {
                        tvFilter.setText(param.getLocalFrom() + "-" + param.getLocalTo() + param.getParam_unit());
                    }
                }
                this.mFlFilters.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Range chips pass a null value to removeFilter, because the whole range
                        // parameter is removed.
                        ProductLaceListActivity.this.removeFilter(itemView, param, null, params);
                    }
                });
                itemView.findViewById(R.id.iv_close_filter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductLaceListActivity.this.removeFilter(itemView, param, null, params);
                    }
                });
            } else if (param.isMulti()) {
                for (final FilterValue value : param.getList()) {
                    if (value.isSelected()) {
                        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_header_filter_item, null);
                        ((TextView) itemView.findViewById(R.id.tv_filter)).setText(value.getValue());
                        this.mFlFilters.addView(itemView);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProductLaceListActivity.this.removeFilter(itemView, param, value, params);
                            }
                        });
                        itemView.findViewById(R.id.iv_close_filter).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProductLaceListActivity.this.removeFilter(itemView, param, value, params);
                            }
                        });
                    }
                }
            } else {
                // Single-choice parameters get one chip, and only when getSingleValue() returns a
                // value.
                final FilterValue value = param.getSingleValue();
                if (value != null) {
                    final View itemView = LayoutInflater.from(this).inflate(R.layout.item_header_filter_item, null);
                    ((TextView) itemView.findViewById(R.id.tv_filter)).setText(value.getValue());
                    this.mFlFilters.addView(itemView);
                    itemView.findViewById(R.id.iv_close_filter).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductLaceListActivity.this.removeFilter(itemView, param, value, params);
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductLaceListActivity.this.removeFilter(itemView, param, value, params);
                        }
                    });
                }
            }
        }
        // The chip row is visible only when at least one chip was added. It can stay hidden even
        // when params is not empty, if every entry was skipped above.
        if (this.mFlFilters.getChildCount() > 0) {
            this.lyFilters.setVisibility(View.VISIBLE);
        } else {
            this.lyFilters.setVisibility(View.GONE);
        }
        this.mListFragment.tryMoreFilter(params);
        this.mMoreFilterView.hide();
    }

    /**
     * The panel's choices changed before being applied, so only the count is refreshed, not the
     * list.
     */
    @Override
    public void onFilterChanged() {
        this.requestFilterCount();
    }

    /**
     * Restores the stage bar's look when the panel closes itself.
     */
    @Override
    public void onMoreFilterHide() {
        clearSelected(R.id.ly_filter_stage);
    }

    /**
     * Removes one chip and tells the panel to drop that parameter, or one value of it when value
     * is not null. It then re-applies the same params list the chips were built from. The chip row
     * is hidden once it is empty, the count is refreshed, and the stage bar is restyled from
     * whether the panel still has any selection.
     */
    private void removeFilter(View itemView, FilterParam param, FilterValue value, ArrayList<FilterParam> params) {
        this.mFlFilters.removeView(itemView);
        this.mMoreFilterView.removeFilter(param, value);
        if (this.mFlFilters.getChildCount() <= 0) {
            this.lyFilters.setVisibility(View.GONE);
        }
        this.mListFragment.tryMoreFilter(params);
        this.requestFilterCount();
        if (!this.mMoreFilterView.hasSelected()) {
            this.mTvStage.setTextColor(getResources().getColor(R.color.text_dark));
            this.mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_normal, 0, R.mipmap.ic_filter_down, 0);
        } else {
            this.mTvStage.setTextColor(getResources().getColor(R.color.main_color));
            this.mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_selected, 0, R.mipmap.ic_filter_down_red, 0);
        }
    }
}
