/*
 * Hosts the product search screen: a row of filter tabs above an embedded product list fragment,
 * plus a "more filters" panel and a row of removable chips for its active choices. Category, sort,
 * inventory type and color share one dropdown, mFilterView, while the stage tab opens
 * mMoreFilterView, which reports back through the IFilterDelegate callbacks. Selections are held
 * by the presenter. Each change is pushed to the list fragment and followed by a new filter-count
 * request. The presenter's load callbacks feed the more-filter panel with its parameters, stages,
 * errors and result count.
 */
package com.obnorel.android.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.view.MoreFilterView;
import com.obnorel.android.activity.view.MultiFilterView;
import com.obnorel.android.base.MBaseFragment;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.param.FilterParam;
import com.obnorel.android.model.param.FilterValue;
import com.obnorel.android.mvp.product.MainSearchPresenter;
import com.obnorel.android.mvp.product.MainSearchPresenterImpl;
import com.obnorel.android.mvp.product.MainSearchView;

import java.util.ArrayList;
import java.util.List;

public class MainSearchFragment extends MBaseFragment<MainSearchView, MainSearchPresenter> implements MainSearchView, MoreFilterView.IFilterDelegate {

	TextView mTvCategory;

	TextView mTvSort;

	ImageView mIvSort;

	ImageView mIvStage;

	TextView mTvInventoryType;

	TextView mTvColor;

	TextView mTvStage;

	/**
	 * Row that holds the chips and the reset button. It is shown only while mFlFilters has at
	 * least one chip.
	 */
	View lyFilters;

	/**
	 * Single dropdown reused by all four simple tabs. Which tab owns it at a given moment is
	 * tracked only through the tabs' selected state.
	 */
	MultiFilterView mFilterView;

	View tvReset;

	/**
	 * Panel of parameter filters. This fragment is its delegate, so its reset, apply, change and
	 * hide events come back into the methods below.
	 */
	MoreFilterView mMoreFilterView;

	/**
	 * Holds one chip per active more-filter value, rebuilt from scratch in onFilter.
	 */
	FlexboxLayout mFlFilters;

	/**
	 * Embedded list that receives every filter change through tryFilter or tryMoreFilter.
	 */
	private ProductListFragment mListFragment;

	void clickRight(){
		ActivityHelper.goSearchProduct(getActivity());
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_main_search;
	}

	@Override
	protected void initViews(View view) {
		mFilterView = (MultiFilterView) view.findViewById(R.id.filter_view);
		mMoreFilterView = (MoreFilterView) view.findViewById(R.id.more_filter_view);
		mFlFilters = (FlexboxLayout) view.findViewById(R.id.fl_filters);
		tvReset = view.findViewById(R.id.tv_reset);
		lyFilters = view.findViewById(R.id.ly_filters);
		mTvCategory = (TextView) view.findViewById(R.id.tv_filter_category);
		mTvSort = (TextView) view.findViewById(R.id.tv_filter_sort);
		mIvSort = (ImageView) view.findViewById(R.id.iv_filter_sort);
		mIvStage = (ImageView) view.findViewById(R.id.iv_filter_stage);
		mTvInventoryType = (TextView) view.findViewById(R.id.tv_filter_inventory_type);
		mTvColor = (TextView) view.findViewById(R.id.tv_filter_color);
		mTvStage = (TextView) view.findViewById(R.id.tv_filter_stage);
		// The list starts with whatever the presenter already has selected. Each missing selection
		// falls back to 0, and a missing color falls back to an empty string, because color is
		// passed by its short value rather than its id.
		mListFragment = ProductListFragment.instance(
				presenter.getSelectedCategory() != null ? presenter.getSelectedCategory().getId() : 0,
				presenter.getSelectedStage() != null ? presenter.getSelectedStage().getId() : 0,
				presenter.getSelectedSort() != null ? presenter.getSelectedSort().getId() : 0,
				presenter.getSelectedTech() != null ? presenter.getSelectedTech().getId() : 0,
				presenter.getSelectedInventoryType() != null ? presenter.getSelectedInventoryType().getId() : 0,
				presenter.getSelectedSecret() != null ? presenter.getSelectedSecret().getId() : 0,
				presenter.getSelectedColor() != null ? presenter.getSelectedColor().getValue_short() : ""
				,false);

		// Registering the delegate before the panel is used lets its apply, reset and hide events
		// reach this fragment.
		mMoreFilterView.setFilterDelegate(this);

		view.findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickRight();
			}
		});
		// Tapping the action bar closes both panels, so any open dropdown can be dismissed from
		// the top of the screen.
		view.findViewById(R.id.action_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickRoot();
			}
		});
		view.findViewById(R.id.tv_filter_category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickCategory();
			}
		});
		view.findViewById(R.id.tv_filter_sort).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickSort();
			}
		});
		view.findViewById(R.id.tv_filter_inventory_type).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickInventoryType();
			}
		});
		view.findViewById(R.id.tv_filter_color).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickColor();
			}
		});
		// The whole stage layout is the touch target, not just its text, and it opens the
		// more-filter panel instead of the shared dropdown.
		view.findViewById(R.id.ly_filter_stage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickMoreFilter();
			}
		});
		view.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickReset();
			}
		});
		// commitAllowingStateLoss commits even if the activity has already saved its state, rather
		// than throwing, at the cost of the transaction possibly being lost on restore.
		getChildFragmentManager().beginTransaction().replace(R.id.container, mListFragment).commitAllowingStateLoss();

		refresh(true);
	}

	@Override
	protected void requestData(int page, boolean clean, boolean refreshHeader) {
		super.requestData(page, clean, refreshHeader);

		presenter.requestCategory();
		presenter.requestInventoryType();
		presenter.requestStage();
		presenter.requestTech();
		presenter.requestColor();
		presenter.requestParams();
		requestFilterCount();
	}

	private void requestFilterCount(){
		// Builds the count query from the same selections the list uses, with 0 for none. Unlike
		// the list calls, color is sent here by its id, and the more-filter parameters are
		// included.
		presenter.requestCountFilters(presenter.getSelectedCategory() != null ? presenter.getSelectedCategory().getId() : 0
				, presenter.getSelectedInventoryType() != null ? presenter.getSelectedInventoryType().getId() : 0
				, presenter.getSelectedStage() != null ? presenter.getSelectedStage().getId() : 0
				, presenter.getSelectedTech() != null ? presenter.getSelectedTech().getId() : 0
				, presenter.getSelectedSort() != null ? presenter.getSelectedSort().getId() : 0
				, presenter.getSelectedColor() != null ? presenter.getSelectedColor().getId() : 0
				, presenter.getSelectedSecret() != null ? presenter.getSelectedSecret().getId() : 0
				, mMoreFilterView.getParams());
	}

	@Override
	public MainSearchPresenter createPresenter() {
		return new MainSearchPresenterImpl();
	}

	void clickRoot(){
		// Hiding both is harmless when either is already hidden.
		mFilterView.hide();
		mMoreFilterView.hide();
	}

	@Override
	public boolean onBackPressed() {
		if(mFilterView.getVisibility() == View.VISIBLE){
			mFilterView.hide();
			return true;
		}
		if(mMoreFilterView.getVisibility() == View.VISIBLE){
			mMoreFilterView.hide();
			return true;
		}
		return super.onBackPressed();
	}

	/**
	 * Closes the more-filter panel first so only one panel is ever open. While categories are
	 * loading it shows a wait toast, and if they never arrived it does nothing. A second tap on
	 * the active tab with the dropdown open closes it instead of reopening it.
	 */
	void clickCategory() {
		hideMoreFilter();
		if(presenter.isLoadingCategory()){
			Application.showToastShort(R.string.midatia_please_wait);
			return;
		}
		if(presenter.getCategory() == null){
			return;
		}
		if(mTvCategory.isSelected() && mFilterView.getVisibility() == View.VISIBLE){
			mFilterView.hide();
		}else {
			selectFilterView(R.id.tv_filter_category);
			mFilterView.showFilter(presenter.getSelectedCategory(), presenter.getCategory(), new MultiFilterView.OnFilterSelectedListener() {
				@Override
				public void onFilterSelected(MultiFilterItem item) {
					presenter.setSelectedCategory(item);
					// Id 0 is treated as the "no filter" entry: the tab shows its default label in
					// dark text, while any other choice shows its own value in the main color.
					if(item.getId() == 0){
						mTvCategory.setText(R.string.default_category);
					}
					else {
						mTvCategory.setText(item.getValue());
					}
					mTvCategory.setTextColor(getResources().getColor(item.getId() == 0? R.color.text_dark : R.color.main_color));
						// Reapplies all selections to the list and refreshes the count.
						tryFilterList();
				}

				@Override
				public void onFilterHide() {
					// Fired when the dropdown closes, so the tab loses its highlight and its arrow
					// turns back to down, in red if a real category is chosen.
					clearSelected(R.id.tv_filter_category);
				}
			});
		}

	}
	/**
	 * Same toggle as clickCategory, but sort options go straight from the presenter to the
	 * dropdown, with no loading or null check first.
	 */
	void clickSort() {
		hideMoreFilter();
		if(mTvSort.isSelected() && mFilterView.getVisibility() == View.VISIBLE){
			mFilterView.hide();
		}else {
			selectFilterView(R.id.tv_filter_sort);
			mFilterView.showFilter(presenter.getSelectedSort(), presenter.getSort(), new MultiFilterView.OnFilterSelectedListener() {
				@Override
				public void onFilterSelected(MultiFilterItem item) {
					presenter.setSelectedSort(item);
					if(item.getId() == 0){
						mTvSort.setText(R.string.default_sort);
					}
					else {
						mTvSort.setText(item.getValue());
					}
					mTvSort.setTextColor(getResources().getColor(item.getId() == 0? R.color.text_dark : R.color.main_color));
					tryFilterList();
				}

				@Override
				public void onFilterHide() {
					clearSelected(R.id.tv_filter_sort);
				}
			});
		}
	}
	/**
	 * Same flow as clickCategory, applied to the inventory type options.
	 */
	void clickInventoryType() {
		hideMoreFilter();
		if(presenter.isLoadingInventoryType()){
			Application.showToastShort(R.string.midatia_please_wait);
			return;
		}
		if(presenter.getInventoryType() == null){
			return;
		}
		if(mTvInventoryType.isSelected() && mFilterView.getVisibility() == View.VISIBLE){
			mFilterView.hide();
		}else {
			selectFilterView(R.id.tv_filter_inventory_type);
			mFilterView.showFilter(presenter.getSelectedInventoryType(), presenter.getInventoryType(), new MultiFilterView.OnFilterSelectedListener() {
				@Override
				public void onFilterSelected(MultiFilterItem item) {
					presenter.setSelectedInventoryType(item);
					if(item.getId() == 0){
						mTvInventoryType.setText(R.string.default_inventory_type);
					}
					else {
						mTvInventoryType.setText(item.getValue());
					}
					mTvInventoryType.setTextColor(getResources().getColor(item.getId() == 0? R.color.text_dark : R.color.main_color));
					tryFilterList();
				}

				@Override
				public void onFilterHide() {
					clearSelected(R.id.tv_filter_inventory_type);
				}
			});
		}

	}
	/**
	 * Same flow as clickCategory, except that the selection callback leaves the text color alone.
	 * Color is recolored in clearSelected and selectFilterView instead.
	 */
	void clickColor() {
		hideMoreFilter();
		if(presenter.isLoadingColor()){
			Application.showToastShort(R.string.midatia_please_wait);
			return;
		}
		if(presenter.getColor() == null){
			return;
		}
		if(mTvColor.isSelected() && mFilterView.getVisibility() == View.VISIBLE){
			mFilterView.hide();
		}else {
			selectFilterView(R.id.tv_filter_color);
			mFilterView.showFilter(presenter.getSelectedColor(), presenter.getColor(), new MultiFilterView.OnFilterSelectedListener() {
				@Override
				public void onFilterSelected(MultiFilterItem item) {
					presenter.setSelectedColor(item);
					if(item.getId() == 0){
						mTvColor.setText(R.string.default_color);
					}
					else {
						mTvColor.setText(item.getValue());
					}
					tryFilterList();
				}

				@Override
				public void onFilterHide() {
					clearSelected(R.id.tv_filter_color);
				}
			});
		}

	}

	/**
	 * Runs when a panel closes. Every tab is deselected, then only the tab named by viewId gets
	 * its down arrow restored, red when it has a non-zero selection. Sort and stage icons always
	 * go back to the plain down arrow.
	 */
	private void clearSelected(int viewId){
		mTvCategory.setSelected(false);
		mTvInventoryType.setSelected(false);
		mTvColor.setSelected(false);
		mTvSort.setSelected(false);
		mTvStage.setSelected(false);
		if(viewId == R.id.tv_filter_category){
			if(presenter.getSelectedCategory() == null || presenter.getSelectedCategory().getId() == 0) {
				mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
			}else {
				mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
			}
		}
		if(viewId == R.id.tv_filter_inventory_type){
			if(presenter.getSelectedInventoryType() == null || presenter.getSelectedInventoryType().getId() == 0) {
				mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
			}else {
				mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
			}
		}
		if(viewId == R.id.tv_filter_color){
			if(presenter.getSelectedColor() == null || presenter.getSelectedColor().getId() == 0) {
				mTvColor.setTextColor(getResources().getColor(R.color.text_dark));
				mTvColor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
			}
			else {
				mTvColor.setTextColor(getResources().getColor(R.color.main_color));
				mTvColor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
			}
		}

		mIvSort.setImageResource(R.mipmap.ic_filter_down);
		mIvStage.setImageResource(R.mipmap.ic_filter_down);
		// For the stage tab, both the leading icon and the text color follow whether the
		// more-filter panel has any choice selected, not a presenter selection.
		if(viewId == R.id.ly_filter_stage){

			if(!mMoreFilterView.hasSelected()) {
				mTvStage.setTextColor(getResources().getColor(R.color.text_dark));
				mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_normal, 0, R.mipmap.ic_filter_down, 0);
			}else {
				mTvStage.setTextColor(getResources().getColor(R.color.main_color));
				mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_selected, 0, R.mipmap.ic_filter_down_red, 0);

			}
		}
	}
	/**
	 * Marks viewId as the active tab and redraws every tab's arrow: up for the active one, down
	 * for the others, with red variants where a non-zero choice exists. For example, with category
	 * id 5 selected and viewId being color, category gets the red down arrow and color gets the up
	 * arrow.
	 */
	private void selectFilterView(int viewId){
		mTvCategory.setSelected(viewId == R.id.tv_filter_category);
		mTvColor.setSelected(viewId == R.id.tv_filter_color);
		mTvInventoryType.setSelected(viewId == R.id.tv_filter_inventory_type);
		mTvSort.setSelected(viewId == R.id.tv_filter_sort);
		mTvStage.setSelected(viewId == R.id.tv_filter_stage);

		// A null selection and an id of 0 both count as "nothing chosen".
		if(presenter.getSelectedCategory() == null || presenter.getSelectedCategory().getId() == 0) {
			mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, viewId == R.id.tv_filter_category ? R.mipmap.ic_filter_up :  R.mipmap.ic_filter_down, 0);
		}else {
			mTvCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, viewId == R.id.tv_filter_category ? R.mipmap.ic_filter_up_red :  R.mipmap.ic_filter_down_red, 0);
		}

		if(presenter.getSelectedInventoryType() == null || presenter.getSelectedInventoryType().getId() == 0) {
			mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0, 0, viewId == R.id.tv_filter_inventory_type ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down, 0);
		}else {
			mTvInventoryType.setCompoundDrawablesWithIntrinsicBounds(0, 0, viewId == R.id.tv_filter_inventory_type ? R.mipmap.ic_filter_up_red : R.mipmap.ic_filter_down_red, 0);
		}

		if(presenter.getSelectedColor() == null || presenter.getSelectedColor().getId() == 0) {
			mTvColor.setCompoundDrawablesWithIntrinsicBounds(0, 0, viewId == R.id.tv_filter_color ? R.mipmap.ic_filter_up :  R.mipmap.ic_filter_down, 0);
			mTvColor.setTextColor(getResources().getColor(R.color.text_dark));
		}
		else {
			mTvColor.setCompoundDrawablesWithIntrinsicBounds(0, 0, viewId == R.id.tv_filter_color ? R.mipmap.ic_filter_up_red :  R.mipmap.ic_filter_down_red, 0);
			mTvColor.setTextColor(getResources().getColor(R.color.main_red));
		}

		mIvSort.setImageResource(viewId == R.id.tv_filter_sort ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down);
		mIvStage.setImageResource(viewId == R.id.tv_filter_stage ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down);

		// Stage state comes from the panel, and its arrow turns up only when viewId is the stage
		// layout id.
		if(!mMoreFilterView.hasSelected()) {
			mTvStage.setTextColor(getResources().getColor(R.color.text_dark));
			mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_normal, 0, viewId == R.id.ly_filter_stage ? R.mipmap.ic_filter_up :R.mipmap.ic_filter_down, 0);
		}else {
			mTvStage.setTextColor(getResources().getColor(R.color.main_red));
			mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_selected, 0, viewId == R.id.ly_filter_stage ? R.mipmap.ic_filter_up_red :  R.mipmap.ic_filter_down_red, 0);
		}
	}
	private void tryFilterList(){
		// The argument order here differs from the one used by ProductListFragment.instance and
		// requestCountFilters. Keep each call matched to its own signature.
		mListFragment.tryFilter(
				(presenter.getSelectedCategory() != null ? presenter.getSelectedCategory().getId() : 0)
				, (presenter.getSelectedInventoryType() != null ? presenter.getSelectedInventoryType().getId() : 0)
				, (presenter.getSelectedStage() != null ? presenter.getSelectedStage().getId() : 0)
				, (presenter.getSelectedTech() != null ? presenter.getSelectedTech().getId() : 0)
				, (presenter.getSelectedSort() != null ? presenter.getSelectedSort().getId() : 0)
				, (presenter.getSelectedColor() != null ? presenter.getSelectedColor().getValue_short() : "")
				, (presenter.getSelectedSecret() != null ? presenter.getSelectedSecret().getId() : 0));
		requestFilterCount();
	}

	@Override
	public void executeOnLoadCategory(List<MultiFilterItem> list) {

	}

	@Override
	public void executeOnLoadParamError(int function_id, String message) {
		// Panel-side failures are shown in the panel itself, keyed by function_id.
		this.mMoreFilterView.setLoadError(function_id, message);
	}

	@Override
	public void executeOnLoadParams(ArrayList<FilterParam> list) {
		this.mMoreFilterView.setLoadParams(list);
	}

	@Override
	public void showLoadingParams() {
		this.mMoreFilterView.setLoading();
	}

	@Override
	public void executeOnLoadFilterCount(int count) {
		// The null checks skip the update if the panel field has not been assigned yet.
		if(mMoreFilterView != null){
			mMoreFilterView.setFilterCount(count);
		}
	}

	@Override
	public void executeOnLoadStage(List<MultiFilterItem> list) {
		if(mMoreFilterView != null){
			mMoreFilterView.onExecuteOnLoadState(list);
		}
	}

	/**
	 * Besides hiding the panel, it restores the stage tab look. It does nothing when the panel is
	 * already hidden, so the tab state is not touched needlessly.
	 */
	private void hideMoreFilter(){
		if(mMoreFilterView.getVisibility() == View.VISIBLE){
			mMoreFilterView.hide();
			clearSelected(R.id.ly_filter_stage);
		}
	}
	/**
	 * The dropdown is closed unconditionally, while the more-filter panel toggles: a tap when it
	 * is open closes it, otherwise the stage tab is highlighted and the panel shown.
	 */
	void clickMoreFilter(){
		if(mFilterView.getVisibility() == View.VISIBLE){
			mFilterView.hide();
		}
		if(mMoreFilterView.getVisibility() == View.VISIBLE){
			mMoreFilterView.hide();
		}else {
			selectFilterView(R.id.ly_filter_stage);
			mMoreFilterView.show();
		}
	}

	/**
	 * Clears the panel's choices and the chips, then sends the now-reset parameters to the list
	 * before restoring the tab and recounting, so the list and the count both see the cleared
	 * state.
	 */
	void clickReset(){
		mMoreFilterView.reset();
		mFlFilters.removeAllViews();
		mListFragment.tryMoreFilter(mMoreFilterView.getParams());
		lyFilters.setVisibility(View.GONE);
		clearSelected(R.id.ly_filter_stage);
		requestFilterCount();
	}

	@Override
	public void onTryReloadFilter() {
		presenter.requestParams();
	}

	@Override
	public void onResetFilter() {
		mFlFilters.removeAllViews();
		lyFilters.setVisibility(View.GONE);
		clearSelected(R.id.ly_filter_stage);
		requestFilterCount();
	}

	@Override
	public void onFilter(final ArrayList<FilterParam> list) {
		mFlFilters.removeAllViews();
		for (final FilterParam param : list){
		    // Range parameters: a bound that is empty or not above zero counts as unset. The text
		    // is parsed with Float.parseFloat, so non-numeric bounds throw NumberFormatException.
		    if("between".equals(param.getType())){
		        if(TextUtils.isEmpty(param.getLocalFrom()) && TextUtils.isEmpty(param.getLocalTo())) continue;

		        final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_filter_item, null);
		        TextView tvFilter = (TextView) itemView.findViewById(R.id.tv_filter);
                if(!TextUtils.isEmpty(param.getLocalFrom()) && !TextUtils.isEmpty(param.getLocalTo())){
                    float local_from = Float.parseFloat(param.getLocalFrom());
                    float local_to = Float.parseFloat(param.getLocalTo());
                    // Examples with unit "kg": from "10" and to "0" gives "≥10kg", from "0" and to
                    // "20" gives "≤20kg", from "5" and to "20" gives "5-20kg", and "0" with "0"
                    // gives no chip.
                    if(local_from <=0 && local_to <= 0) continue;
                    if(local_from > 0 && local_to <=0){
                        tvFilter.setText("≥" + param.getLocalFrom() + param.getParam_unit());
                    }else if(local_from <=0 && local_to >0){
                        tvFilter.setText("≤" + param.getLocalTo() + param.getParam_unit());
                    }else {
                        tvFilter.setText(param.getLocalFrom() + "-" + param.getLocalTo() + param.getParam_unit());
                    }
                }else if(!TextUtils.isEmpty(param.getLocalFrom())){
                    if(Float.parseFloat(param.getLocalFrom()) <= 0) continue;

                    tvFilter.setText("≥" + param.getLocalFrom() + param.getParam_unit());
                }
                else if(!TextUtils.isEmpty(param.getLocalTo())){
                    if(Float.parseFloat(param.getLocalTo()) <= 0) continue;

                    tvFilter.setText("≤" + param.getLocalTo() + param.getParam_unit());
                }
                // Tapping either the chip or its close icon removes the filter. For ranges a null
                // value is passed, meaning the whole range is cleared.
                mFlFilters.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        removeFilter(itemView, param, null, list);
                    }
                });
                itemView.findViewById(R.id.iv_close_filter).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        removeFilter(itemView, param, null, list);
                    }
                });
            }
            else if(param.isMulti()){
		        // A multi-select parameter produces one chip for each of its selected values.
		        for (final FilterValue filterValue: param.getList()) {
		            if(filterValue.isSelected()){
		                final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_filter_item, null);
		                TextView tvFilter = (TextView) itemView.findViewById(R.id.tv_filter);
		                tvFilter.setText(filterValue.getValue());
		                mFlFilters.addView(itemView);
		                itemView.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                removeFilter(itemView, param, filterValue, list);
                            }
                        });
                        itemView.findViewById(R.id.iv_close_filter).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                removeFilter(itemView, param, filterValue, list);
                            }
                        });
                    }
                }
            }else {
                // A single-select parameter produces one chip, and only when getSingleValue
                // returns a value.
                final FilterValue filterValue = param.getSingleValue();
                if(filterValue != null){
                    final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_filter_item, null);
                    TextView tvFilter = (TextView) itemView.findViewById(R.id.tv_filter);
                    tvFilter.setText(filterValue.getValue());
                    mFlFilters.addView(itemView);
                    itemView.findViewById(R.id.iv_close_filter).setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            removeFilter(itemView, param, filterValue,
                                    list);
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeFilter(itemView, param, filterValue, list);
                        }
                    });
                }
            }
        }

		// The row is visible exactly when at least one chip was produced, so skipped ranges can
		// leave it hidden.
		if(mFlFilters.getChildCount() > 0) {
			lyFilters.setVisibility(View.VISIBLE);
		}else {
			lyFilters.setVisibility(View.GONE);
		}
		mListFragment.tryMoreFilter(list);
		mMoreFilterView.hide();
	}

	@Override
	public void onFilterChanged() {
		requestFilterCount();
	}

	@Override
	public void onMoreFilterHide() {
		clearSelected(R.id.ly_filter_stage);
	}

	/**
	 * Removes one chip and clears the matching choice in the panel, hiding the row once no chips
	 * are left. It then passes the same list object back to the product list, requests a new count
	 * and recolors the stage tab from the panel's remaining selections.
	 */
	private void removeFilter(final View itemView, FilterParam param, FilterValue filterValue, ArrayList<FilterParam> list){
        mFlFilters.removeView(itemView);
        mMoreFilterView.removeFilter(param, filterValue);
        if(mFlFilters.getChildCount() <= 0) {
            lyFilters.setVisibility(View.GONE);
        }
        mListFragment.tryMoreFilter(list);
		requestFilterCount();

		if(!mMoreFilterView.hasSelected()) {
			mTvStage.setTextColor(getResources().getColor(R.color.text_dark));
			mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_normal, 0, R.mipmap.ic_filter_down, 0);
		}else {
			mTvStage.setTextColor(getResources().getColor(R.color.main_color));
			mTvStage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_product_filter_selected, 0, R.mipmap.ic_filter_down_red, 0);

		}
    }

}
