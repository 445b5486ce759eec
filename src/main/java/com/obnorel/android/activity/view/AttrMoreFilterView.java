/*
 * Provides a slide-in panel that lists product attribute filters. Each row shows one filter's name
 * and a flexbox of tappable value chips. Selection state is stored on the ProductAttrFilter and
 * ProductAttrValue objects themselves: multi-type filters flag each value, and single-type filters
 * hold one singleValue. Every tap reports to the delegate through the adapter callback. The OK
 * button hands the adapter's list to onFilter, and the cancel button clears all selections and
 * calls onResetFilter. LCEView covers loading, error and empty states. setLoadParams fills the
 * list, and show and hide animate the panel, with the end of hide making it GONE and calling
 * onMoreFilterHide.
 */
package com.obnorel.android.activity.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.obnorel.android.R;
import com.obnorel.android.model.product.ProductAttrFilter;
import com.obnorel.android.model.product.ProductAttrValue;
import com.obnorel.android.widget.LCEView;
import com.midatia.common.base.ListBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttrMoreFilterView extends RelativeLayout {

    /**
     * Callbacks to the host. Every call site null-checks mDelegate, so the host does not have to
     * set one.
     */
    public interface IFilterDelegate {
        void onFilterChanged();

        void onFilter(ArrayList<ProductAttrFilter> updatedFilter);

        void onResetFilter();

        void onTryReloadFilter();

        void onMoreFilterHide();

    }

    /**
     * setFilterCount tolerates this being null, for example when the inflated layout lacks the
     * view.
     */
    TextView mTvFilterCount;

    private IFilterDelegate mDelegate;

    public void setFilterDelegate(IFilterDelegate delegate) {
        this.mDelegate = delegate;
    }

    LCEView mLCEView;
    ListView mListView;

    /**
     * All four constructors go through init, so inflation and wiring are identical whichever one
     * the framework uses.
     */
    public AttrMoreFilterView(Context context) {
        super(context);
        init(context);
    }

    public AttrMoreFilterView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public AttrMoreFilterView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    public AttrMoreFilterView(Context context, AttributeSet attr, int defStyle, int styleRes) {
        super(context, attr, defStyle, styleRes);
        init(context);
    }

    /**
     * List adapter with one row per ProductAttrFilter. Each row's chips are rebuilt from the model
     * on every bind.
     */
    static class FilterViewAdapter extends ListBaseAdapter<ProductAttrFilter, FilterViewAdapter.ViewHolder> {

        public interface IOnFilterChanged {
            void onFilterChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        private Map<String, TextWatcher> watchers = new HashMap<>();
        private final IOnFilterChanged callback;

        public FilterViewAdapter(IOnFilterChanged callback) {
            this.callback = callback;
        }

        @Override
        public ViewHolder createViewHolder(int viewType, int position, ViewGroup group) {
            // Every row uses the same layout; viewType does not change what is inflated.
            return new TextViewHolder(getConvertView(group, R.layout.list_cell_filter_product_param), viewType);
        }

        @Override
        public void bindViewHolder(int viewType, ViewHolder holder, int position, final ProductAttrFilter filterParam) {

            TextViewHolder textH = (TextViewHolder) holder;

            textH.name.setText(filterParam.getName());

            // Recycled rows still hold chips from their previous filter, so they are removed
            // before rebuilding.
            textH.mContainer.removeAllViews();

            // Only multi and single value types get chips; a filter of any other type shows just
            // its name.
            if (filterParam.getValueType() == ProductAttrFilter.VALUE_TYPE_MULTI || filterParam.getValueType() == ProductAttrFilter.VALUE_TYPE_SINGLE) {

                List<ProductAttrValue> values = filterParam.getValueItemsForPick();

                if (values != null) {

                    for (ProductAttrValue value : values) {

                        View valueView = View.inflate(textH.mContainer.getContext(), R.layout.item_filter_param, null);

                        TextView valueTv = (TextView) valueView.findViewById(R.id.tv_value);

                        valueTv.setText(value.getValue());

                        updateSelect(filterParam, valueTv, value);

                        final TextView finalValueTv = valueTv;

                        final ProductAttrValue finalValue = value;
                        valueView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Multi toggles this value's own flag. Single compares values by
                                // getValue() string equality: tapping the current value clears it
                                // and tapping another replaces it. Example: singleValue "A", tap
                                // "A" gives null, tap "B" gives "B".
                                if (filterParam.getValueType() == ProductAttrFilter.VALUE_TYPE_MULTI) {
                                    finalValue.setSelected(!finalValue.isSelected());
                                } else {
                                    if (filterParam.getSingleValue() != null
                                            && filterParam.getSingleValue().getValue().equals(finalValue.getValue())) {
                                        filterParam.setSingleValue(null);
                                    } else {
                                        filterParam.setSingleValue(finalValue);
                                    }
                                }
                                // Repaints this chip at once. notifyDataSetChanged then rebinds
                                // every row, which unhighlights the chip that just lost a single
                                // selection.
                                updateSelect(filterParam, finalValueTv, finalValue);

                                if (callback != null) {
                                    callback.onFilterChanged();
                                }

                                notifyDataSetChanged();
                            }
                        });

                        textH.mContainer.addView(valueView);

                    }

                }

            }

        }

        /**
         * Selected chips get the selected background and main color, unselected ones the normal
         * background and dark color. Multi reads the value's flag, and single checks whether the
         * value's text matches the filter's singleValue.
         */
        private void updateSelect(ProductAttrFilter param, TextView valueTv, ProductAttrValue finalValue) {

            if (param.getValueType() == ProductAttrFilter.VALUE_TYPE_MULTI) {
                if (finalValue.isSelected()) {
                    valueTv.setBackgroundResource(R.drawable.btn_filter_param_selected_bg);
                    valueTv.setTextColor(valueTv.getResources().getColor(R.color.main_color));
                } else {
                    valueTv.setBackgroundResource(R.drawable.btn_filter_param_normal_bg);
                    valueTv.setTextColor(valueTv.getResources().getColor(R.color.text_dark));
                }
            } else {
                if (param.getSingleValue() != null && param.getSingleValue().getValue().equals(finalValue.getValue())) {
                    valueTv.setBackgroundResource(R.drawable.btn_filter_param_selected_bg);
                    valueTv.setTextColor(valueTv.getResources().getColor(R.color.main_color));
                } else {
                    valueTv.setBackgroundResource(R.drawable.btn_filter_param_normal_bg);
                    valueTv.setTextColor(valueTv.getResources().getColor(R.color.text_dark));
                }
            }
        }

        static class TextViewHolder extends ViewHolder {
            public TextView name;
            public FlexboxLayout mContainer;


            public TextViewHolder(View itemView, int viewType) {
                super(itemView, viewType);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                mContainer = (FlexboxLayout) itemView.findViewById(R.id.ly_container);
            }
        }

        static class ViewHolder extends BaseViewHolder {
            public ViewHolder(View itemView, int viewType) {
                super(itemView, viewType);
            }
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount() + 2;
        }

        /**
         * Clears multi flags and single values across all loaded filters, leaving other types
         * untouched, then rebinds. It does not fire the change callback.
         */
        public void reset() {
            for (ProductAttrFilter filter : _data) {
                if (filter.getValueType() == ProductAttrFilter.VALUE_TYPE_MULTI) {
                    if (filter.getValueItemsForPick() != null) {
                        for (ProductAttrValue Value : filter.getValueItemsForPick()) {
                            Value.setSelected(false);
                        }
                    }
                } else if (filter.getValueType() == ProductAttrFilter.VALUE_TYPE_SINGLE) {
                    filter.setSingleValue(null);
                }
            }

            notifyDataSetChanged();
        }

    }

    private FilterViewAdapter mAdapter;


    /**
     * Clears one chosen value the same way reset does, then rebinds without notifying the
     * delegate. For multi filters, value should belong to param for the row to change.
     */
    public void removeFilter(ProductAttrFilter param, ProductAttrValue value) {

        if (param.getValueType() == ProductAttrFilter.VALUE_TYPE_MULTI) {
            value.setSelected(false);
        } else if (param.getValueType() == ProductAttrFilter.VALUE_TYPE_SINGLE) {
            param.setSingleValue(null);
        }
        mAdapter.notifyDataSetChanged();

    }

    public void reset() {
        mAdapter.reset();
    }

    private Animation mAnimShow;
    private Animation mAnimHide;
    /**
     * Starts as an empty list and is replaced by setLoadParams; fillData handles null.
     */
    private List<ProductAttrFilter> mFilterParams = new ArrayList<>();

    /**
     * The cast assumes the adapter's data is an ArrayList. The returned objects carry the current
     * selections.
     */
    public ArrayList<ProductAttrFilter> getParams() {
        return (ArrayList<ProductAttrFilter>) mAdapter.getData();
    }

    public void setFilterCount(int count) {
        if (mTvFilterCount != null) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder("已为您筛选出" + count + "件产品");
            // The fixed prefix is six characters long, so the span from 6 to 6 plus the digit
            // count colors just the number. Example: count 128 colors characters 6 to 9.
            spanBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_color)), 6, 6 + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvFilterCount.setText(spanBuilder);
        }
    }

    /**
     * Returns true on the first selected multi value or the first single filter with a value, and
     * false when there is no data or nothing is chosen.
     */
    public boolean hasSelected() {
        for (ProductAttrFilter filter : mAdapter.getData()) {
            if (filter.getValueType() == ProductAttrFilter.VALUE_TYPE_MULTI) {
                if (filter.getValueItemsForPick() != null) {
                    for (ProductAttrValue value : filter.getValueItemsForPick()) {
                        if (value.isSelected()) {
                            return true;
                        }
                    }
                }
            } else if (filter.getValueType() == ProductAttrFilter.VALUE_TYPE_SINGLE && filter.getSingleValue() != null) {
                return true;
            }
        }
        return false;
    }

    private void init(final Context ctx) {

        inflate(ctx, R.layout.view_category_product_filter, this);

        mLCEView = (LCEView) findViewById(R.id.filter_lce);
        mListView = (ListView) findViewById(R.id.list_view);
        mTvFilterCount = (TextView) findViewById(R.id.tv_filter_count);

        // The panel starts hidden, and only show() reveals it.
        this.setVisibility(GONE);
        mListView.setDividerHeight(0);
        // mDelegate is read when a tap happens, not captured here, so the delegate can be set
        // after construction.
        mAdapter = new FilterViewAdapter(new FilterViewAdapter.IOnFilterChanged() {
            @Override
            public void onFilterChanged() {
                if (mDelegate != null) {
                    mDelegate.onFilterChanged();
                }
            }
        });
        mListView.setAdapter(mAdapter);

        // The retry action on the LCE view asks the host to reload the filter definitions.
        mLCEView.setOnActionClickListener(getResources().getString(R.string.retry), new LCEView.OnActionClickListener() {
            @Override
            public void onClickLECRefresh() {
                if (mDelegate != null) {
                    mDelegate.onTryReloadFilter();
                }
            }
        });

        mAnimShow = AnimationUtils.loadAnimation(ctx, R.anim.slow_show);
        mAnimHide = AnimationUtils.loadAnimation(ctx, R.anim.slow_hide);
        // Visibility drops to GONE only when the hide animation ends, so the fade stays visible,
        // and only then is the host told.
        mAnimHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AttrMoreFilterView.this.setVisibility(GONE);
                if (mDelegate != null) {
                    mDelegate.onMoreFilterHide();
                }
            }
        });


        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOk();
            }
        });
    }

    /**
     * Clears selections and informs the host, but leaves hiding the panel to the caller.
     */
    public void clickCancel() {
        mAdapter.reset();
        if (mDelegate != null) {
            mDelegate.onResetFilter();
        }
    }

    /**
     * Passes the live filter list with its selections and does not hide the panel.
     */
    public void clickOk() {
        ArrayList<ProductAttrFilter> params = (ArrayList<ProductAttrFilter>) mAdapter.getData();
        if (mDelegate != null) {
            mDelegate.onFilter(params);
        }
    }

    public void setLoadError(int errorCode, String msg) {
        mLCEView.showError(msg, errorCode);
    }

    public void setLoadParams(List<ProductAttrFilter> params) {
        this.mFilterParams = params;
        fillData();
    }

    /**
     * An empty or null list leaves the LCE view showing the empty message; otherwise the overlay
     * is hidden to reveal the list.
     */
    private void fillData() {
        mAdapter.setData(mFilterParams);

        if (mFilterParams != null && mFilterParams.size() > 0) {
            mLCEView.hide();
        } else {
            mLCEView.showEmpty("没有可用的筛选参数");
        }
    }

    public void setLoading() {
        mLCEView.showLoading();
    }


    /**
     * The animation only starts when the panel is not already visible, so repeated calls do not
     * restart it.
     */
    public void show() {
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            startAnimation(mAnimShow);
        }
    }

    /**
     * Starts the animation unconditionally, so its end listener sets GONE and calls
     * onMoreFilterHide even if the panel was already hidden.
     */
    public void hide() {
        startAnimation(mAnimHide);
    }

}
