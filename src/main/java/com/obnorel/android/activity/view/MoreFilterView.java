/*
 * A filter panel that is hidden at first and shows its filters in a list, one row per FilterParam,
 * in three row kinds: typed min/max inputs, min/max inputs paired with a slider, or tappable value
 * chips. Edits on a row write straight back into the FilterParam objects the adapter holds, and
 * each edit fires IFilterDelegate.onFilterChanged. The host drives loading through setLoading,
 * setLoadParams or setLoadError, and opens or closes the panel with show and hide. The confirm
 * button tidies range values and hands the same edited list to onFilter, and the cancel button
 * clears every selection.
 */
package com.obnorel.android.activity.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.obnorel.android.R;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.param.FilterParam;
import com.obnorel.android.model.param.FilterValue;
import com.obnorel.android.widget.LCEView;
import com.obnorel.android.widget.rangebar.RangeBar;
import com.obnorel.android.widget.rangebar.Tag;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.SimpleTextWatcher;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义view
 */
public class MoreFilterView extends RelativeLayout {

    /**
     * Last list passed to setLoadParams; fillData hands it to the adapter.
     */
    private List<FilterParam> mFilterParams = new ArrayList<>();
    LCEView mLCEView;
    ListView mListView;
    TextView mTvFilterCount;
    private FilterViewAdapter mAdapter;
    private List<MultiFilterItem> mStages = new ArrayList<>();
    private Animation mAnimShow;
    private Animation mAnimHide;
    /**
     * May be null; every delegate call below checks it first, so events raised before
     * setFilterDelegate are dropped.
     */
    private IFilterDelegate mDelegate;

    /**
     * Every constructor runs init, so mAdapter, the child views and both animations exist before
     * any public method can be called.
     */
    public MoreFilterView(Context context) {
        super(context);
        init(context);
    }

    public MoreFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MoreFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setFilterDelegate(IFilterDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 删除选项
     */
    public void removeFilter(FilterParam param, FilterValue value) {
        // A range filter is cleared as a whole, whatever value is passed; only multi-select
        // filters use value.
        if ("between".equals(param.getType())) {
            param.setLocalFrom("");
            param.setLocalTo("");
        } else if (param.isMulti()) {
            value.setSelected(false);
        } else {
            param.setSingleValue(null);
        }
        // Refreshes the list so the rows show the cleared state; the delegate is not called here.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 重置筛选项
     */
    public void reset() {
        // Clears the selections without telling the delegate; clickCancel does the same and also
        // calls onResetFilter.
        mAdapter.reset();
    }

    public ArrayList<FilterParam> getParams() {
        // The cast only succeeds if the adapter's data list is an ArrayList; the returned list is
        // the adapter's own, so changes to it change the rows.
        return (ArrayList<FilterParam>) mAdapter.getData();
    }

    public void setFilterCount(int totalCount) {
        if (mTvFilterCount != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The six-character prefix before the number fixes the span start at 6.
            String left = "已为您筛选出" + totalCount + "件产品";
            builder.append(left);
            // Colors just the digits of the count: for 128 the span covers characters 6 to 9, and
            // for -5 it covers 6 to 8, sign included.
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_color)), 6, 6 + String.valueOf(totalCount).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTvFilterCount.setText(builder);
        }
    }

    /**
     * Reports whether any filter holds a choice: a range with a bound that parses above zero, a
     * multi-select filter with any selected value, or a single-select filter with a value set.
     */
    public boolean hasSelected() {
        for (FilterParam filterParam : mAdapter.getData()) {
            if ("between".equals(filterParam.getType())) {
                boolean range = false;
                if (!TextUtils.isEmpty(filterParam.getLocalFrom()) && !TextUtils.isEmpty(filterParam.getLocalTo())) {
                    // Range text must parse as a float here or NumberFormatException is thrown; a
                    // bound of "0" or below counts as not chosen.
                    float from = Float.parseFloat(filterParam.getLocalFrom());
                    float to = Float.parseFloat(filterParam.getLocalTo());
                    range = range || from > 0 || to > 0;
                    if (range) {
                        return true;
                    }
                } else if (!TextUtils.isEmpty(filterParam.getLocalFrom()) ) {
                    float from = Float.parseFloat(filterParam.getLocalFrom());
                    range = range || from > 0;
                    if (range) {
                        return true;
                    }
                } else if (!TextUtils.isEmpty(filterParam.getLocalTo()) ) {
                    float to = Float.parseFloat(filterParam.getLocalTo());
                    range = range || to > 0;
                    if (range) {
                        return true;
                    }
                }
            } else if (filterParam.isMulti()) {
                for (FilterValue value : filterParam.getList()) {
                    if (value.isSelected()) {
                        return true;
                    }
                }
            } else if (filterParam.getSingleValue() != null) {
                return true;
            }
        }
        return false;
    }

    private void init(Context context) {
        // Inflates the layout into this view, so the IDs looked up next belong to that layout.
        inflate(context, R.layout.view_more_filter, this);
        mLCEView = (LCEView) findViewById(R.id.filter_lce);
        mListView = (ListView) findViewById(R.id.list_view);
        mTvFilterCount = (TextView) findViewById(R.id.tv_filter_count);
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
        // The panel starts hidden; show makes it visible and plays the show animation.
        setVisibility(GONE);
        mListView.setDividerHeight(0);
        // Every row edit in the adapter is forwarded to the delegate through this callback.
        mAdapter = new FilterViewAdapter(new FilterViewAdapter.IOnFilterChanged() {
            @Override
            public void onFilterChanged() {
                if (mDelegate != null) {
                    mDelegate.onFilterChanged();
                }
            }
        });
        mListView.setAdapter(mAdapter);
        // The retry button on the loading/error view asks the delegate to load the filters again.
        mLCEView.setOnActionClickListener(getResources().getString(R.string.retry), new LCEView.OnActionClickListener() {
            @Override
            public void onClickLECRefresh() {
                if (mDelegate != null) {
                    mDelegate.onTryReloadFilter();
                }
            }
        });

        mAnimShow = AnimationUtils.loadAnimation(context, R.anim.slow_show);
        mAnimHide = AnimationUtils.loadAnimation(context, R.anim.slow_hide);
        // Hiding waits for the fade to finish before setting GONE, then tells the delegate the
        // panel is gone.
        mAnimHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                if (mDelegate != null) {
                    mDelegate.onMoreFilterHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Cancel clears every filter and then asks the delegate to reset; it does not hide the panel.
     */
    public void clickCancel() {
        mAdapter.reset();
        if (mDelegate != null) {
            mDelegate.onResetFilter();
        }
    }

    /**
     * Confirm tidies every range filter in place and then passes the adapter's own list to
     * onFilter.
     */
    public void clickOk() {
        ArrayList<FilterParam> data = (ArrayList<FilterParam>)mAdapter.getData();
        if (data != null) {
            for (FilterParam param : data) {
                if ("between".equals(param.getType())) {
                    float from = 0;
                    float to = 0;
                    if (!TextUtils.isEmpty(param.getLocalFrom())) {
                        // A positive bound is rewritten in float form, so "50" becomes "50.0";
                        // zero, negative or empty bounds are left as typed, and text that is not a
                        // number throws.
                        from = Float.parseFloat(param.getLocalFrom());
                        if (from > 0) {
                            param.setLocalFrom(from + "");
                        }
                    }
                    if (!TextUtils.isEmpty(param.getLocalTo())) {
                        to = Float.parseFloat(param.getLocalTo());
                        if (to > 0) {
                            param.setLocalTo(to + "");
                        }
                    }
                    // Bounds are swapped only when both are positive. Example: from "200", to "50"
                    // become "200.0" and "50.0", then swap to from "50.0", to "200.0", and the
                    // list is refreshed to show them.
                    if (from > 0 && to > 0 && from > to) {
                        String temp = param.getLocalTo();
                        param.setLocalTo(param.getLocalFrom());
                        param.setLocalFrom(temp);
                        TLog.error("filter", "交换:" + param.getLocalFrom() + "/" + param.getLocalTo());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        if (mDelegate != null) {
            mDelegate.onFilter(data);
        }
    }

    /**
     * Shows the error state on the loading view; the list data is left as it was.
     */
    public void setLoadError(int errorCode, String message) {
        mLCEView.showError(message, errorCode);
    }

    /**
     * Replaces the filter rows with params and hides the loading view, so the list shows.
     */
    public void setLoadParams(List<FilterParam> params) {
        mFilterParams = params;
        fillData();
    }

    private void fillData() {
        mAdapter.setData(mFilterParams);
        mLCEView.hide();
    }

    /**
     * Shows the loading state over the list; setLoadParams or setLoadError ends it.
     */
    public void setLoading() {
        mLCEView.showLoading();
    }

    /**
     * Only animates when the panel is not already visible, so repeated calls do not replay the
     * animation.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            startAnimation(mAnimShow);
        }
    }

    public void hide() {
        // Runs on every call; each time it ends, the panel is set to GONE and onMoreFilterHide is
        // called.
        startAnimation(mAnimHide);
    }

    public void onExecuteOnLoadState(List<MultiFilterItem> stages) {
    }

    /**
     * Callbacks to the host: onFilter comes from confirm with the edited list, onResetFilter from
     * cancel, onFilterChanged after every row edit, chip tap or slider release, onMoreFilterHide
     * when the hide animation ends, and onTryReloadFilter from the retry button.
     */
    public interface IFilterDelegate {

        //筛选结果
        void onFilter(ArrayList<FilterParam> params);

        //重置筛选
        void onResetFilter();

        //筛选项变化
        void onFilterChanged();

        //更多条件隐藏
        void onMoreFilterHide();

        //重新加载
        void onTryReloadFilter();
    }

    /**
     * List adapter that picks a row kind per FilterParam, binds it, and writes user input back
     * into the same FilterParam objects it displays.
     */
    static class FilterViewAdapter extends ListBaseAdapter<FilterParam, FilterViewAdapter.ViewHolder> {

        /**
         * Holds the last watcher added for each param, keyed by "from:" or "to:" plus the param's
         * hashCode, so a rebind can remove it before adding a new one.
         */
        private Map<String, TextWatcher> watchers = new HashMap<>();
        private final IOnFilterChanged callback;

        public FilterViewAdapter(IOnFilterChanged callback) {
            this.callback = callback;
        }

        @Override
        public void bindViewHolder(int type, ViewHolder viewHolder, int position, final FilterParam param) {
            // Type 1 is a range filter typed into two fields.
            if (type == 1) {
                final InputRangeViewHolder holder = (InputRangeViewHolder) viewHolder;
                holder.name.setText(param.getName());

                holder.tvUnitFrom.setText(param.getParam_unit());
                holder.tvUnitTo.setText(param.getParam_unit());
                //输入范围组件
                SimpleTextWatcher fromWatcher = new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        param.setLocalFrom(s.toString().trim());
                        if (callback != null) {
                            callback.onFilterChanged();
                        }
                    }
                };
                // Removes the watcher stored for this param so repeated binds do not stack
                // listeners on the field.
                TextWatcher temp = watchers.get("from:" + param.hashCode());
                if (temp != null) {
                    holder.etFrom.removeTextChangedListener(temp);
                }
                watchers.put("from:" + param.hashCode(), fromWatcher);
                holder.etFrom.addTextChangedListener(fromWatcher);

                SimpleTextWatcher toWatcher = new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        param.setLocalTo(s.toString().trim());
                        if (callback != null) {
                            callback.onFilterChanged();
                        }
                    }
                };
                temp = watchers.get("to:" + param.hashCode());
                if (temp != null) {
                    holder.etTo.removeTextChangedListener(temp);
                }
                watchers.put("to:" + param.hashCode(), toWatcher);
                holder.etTo.addTextChangedListener(toWatcher);

                TLog.error("filter", "lcoal:" + param.getLocalFrom() + "/" + param.getLocalTo());
                // The watchers are already attached, so these setText calls run them: the text is
                // written back into the param and onFilterChanged fires during binding. With no
                // stored lower bound and a min of 0 or more, the min is shown and so becomes the
                // stored lower bound.
                if (!TextUtils.isEmpty(param.getLocalFrom())) {
                    holder.etFrom.setText(param.getLocalFrom());
                } else if (param.getMin() >= 0) {
                    holder.etFrom.setText(param.getMin() + "");
                }
                if (!TextUtils.isEmpty(param.getLocalTo())) {
                    holder.etTo.setText(param.getLocalTo());
                } else {
                    // The upper field is cleared explicitly because an EditText keeps whatever
                    // text it last held.
                    holder.etTo.setText("");
                }
            } else if (type == 2) {
                //拖动范围组件
                final SlideRangeViewHolder holder = (SlideRangeViewHolder) viewHolder;
                holder.name.setText(param.getName());

                holder.tvUnitFrom.setText(param.getParam_unit());
                holder.tvUnitTo.setText(param.getParam_unit());
                // A new RangeBar is built on each bind and replaces whatever the container held.
                final RangeBar rangeBar = new RangeBar(holder.container.getContext());
                //输入范围组件
                SimpleTextWatcher fromWatcher = new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        param.setLocalFrom(s.toString().trim());
                        if (callback != null) {
                            callback.onFilterChanged();
                        }
                        // Keeps the slider thumbs in step with typed text.
                        updateRange(param, rangeBar);
                    }
                };
                TextWatcher temp = watchers.get("from:" + param.hashCode());
                if (temp != null) {
                    holder.etFrom.removeTextChangedListener(temp);
                }
                watchers.put("from:" + param.hashCode(), fromWatcher);
                holder.etFrom.addTextChangedListener(fromWatcher);

                SimpleTextWatcher toWatcher = new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        param.setLocalTo(s.toString().trim());
                        if (callback != null) {
                            callback.onFilterChanged();
                        }
                        updateRange(param, rangeBar);
                    }
                };
                temp = watchers.get("to:" + param.hashCode());
                if (temp != null) {
                    holder.etTo.removeTextChangedListener(temp);
                }
                watchers.put("to:" + param.hashCode(), toWatcher);
                holder.etTo.addTextChangedListener(toWatcher);

                TLog.error("filter", "slider:" + param.getLocalFrom() + "/" + param.getLocalTo());
                if (!TextUtils.isEmpty(param.getLocalFrom())) {
                    holder.etFrom.setText(param.getLocalFrom());
                } else if (param.getMin() >= 0) {
                    holder.etFrom.setText(param.getMin() + "");
                }
                if (!TextUtils.isEmpty(param.getLocalTo())) {
                    holder.etTo.setText(param.getLocalTo());
                } else {
                    holder.etTo.setText("");
                }

                //设置拖动组件刻度值
                List<Tag> tags = new ArrayList<>();
                // Both operands are ints, so the division truncates before the float is stored.
                // Example: from 0, to 100, step 3 gives space 100 and step 33, so the labels are
                // 0, 33, 66; from 10 to 110 they are 10, 43, 76.
                int space = param.getFast_choose_to() - param.getFast_choose_from();
                float step = space / param.getFast_choose_step();
                // Builds fast_choose_step display labels, one per step, without the upper end;
                // fast_choose_step must not be zero, as it divides ints.
                for (int i = 0; i < param.getFast_choose_step(); i++) {
                    Tag tag = new Tag();
                    tag.mValue = (param.getFast_choose_from() + (int) (i * step)) + "";
                    tags.add(tag);
                }
                // Builds fast_choose_step + 1 tick values that include the upper end: from 0 to
                // 100 in 4 steps gives 0, 25, 50, 75, 100, and the tick count set below is 5.
                String[] values = new String[param.getFast_choose_step() + 1];
                float step2 = space / param.getFast_choose_step();
                for (int i = 0, size = param.getFast_choose_step() + 1; i < size; i++) {
                    values[i] = (param.getFast_choose_from() + (int) (step2 * i)) + "";
                }
                rangeBar.setCondition(values);
                rangeBar.setDisplyList(tags);
                rangeBar.setTickCount(param.getFast_choose_step() + 1);
                rangeBar.setBarColor(holder.container.getContext().getResources().getColor(R.color.main_color));
                rangeBar.setConnectingLineColor(holder.container.getContext().getResources().getColor(R.color.main_red));
                rangeBar.setConnectingLineWeight(TDevice.dpToPixel(2));
                rangeBar.setAlpha(1);
                // Whole-number width of one step, used when a thumb has no free position.
                final int chooseStep = (param.getFast_choose_to() - param.getFast_choose_from()) / param.getFast_choose_step();
                rangeBar.setOnGetThumbValueListener(new RangeBar.OnGetThumbValueListener() {
                    @Override
                    public String getThumbValue(int index, float realPosition) {
                        // The same value the touch-up handler stores.
                        if (realPosition >= 0) {
                            // With a free position the value is a fraction of the full width: from
                            // 0 to 200 at 0.25 gives "50". Without one it snaps to a tick: index 2
                            // with chooseStep 50 gives "100".
                            return "" + (param.getFast_choose_from() + (int) ((param.getFast_choose_to() - param.getFast_choose_from()) * realPosition));
                        } else {
                            return "" + (param.getFast_choose_from() + index * chooseStep);
                        }
                    }
                });
                rangeBar.setOnRangeBarTouchUpListener(new RangeBar.OnRangeBarTouchUpListener() {
                    @Override
                    public void onRangeBarTouchUp(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                        // The stored from and to run from fast_choose_from to fast_choose_to.
                        int width = param.getFast_choose_to() - param.getFast_choose_from();
                        float step = width / param.getFast_choose_step();

                        int from = 0;
                        if (rangeBar.getLeftRealPercent() >= 0) {
                            from = (int) (width * rangeBar.getLeftRealPercent());
                        } else {
                            from = (int) (step * leftThumbIndex);
                        }
                        param.setLocalFrom("" + (param.getFast_choose_from() + from));

                        int to = 0;
                        if (rangeBar.getRightRealPercent() >= 0) {
                            to = (int) (width * rangeBar.getRightRealPercent());
                        } else {
                            to = (int) (step * rightThumbIndex);
                        }
                        param.setLocalTo("" + (param.getFast_choose_from() + to));
                        if (callback != null) {
                            callback.onFilterChanged();
                        }
                        // Rebinding puts the new bounds into the text fields, which runs the
                        // watchers and updates the bar again.
                        notifyDataSetChanged();
                    }
                });

                // Places the thumbs from the stored bounds when the row is first bound.
                updateRange(param, rangeBar);

                TLog.error("range", "index:" + rangeBar.getLeftIndex() + " " + rangeBar.getRightIndex());
                LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 12dp side margins keep the slider off the row edges.
                hp.setMargins((int) TDevice.dpToPixel(12), 0, (int) TDevice.dpToPixel(12), 0);
                rangeBar.setLayoutParams(hp);
                holder.container.removeAllViews();
                holder.container.addView(rangeBar);
            } else {
                // Any other type is a chip row: one tappable cell per FilterValue, all rebuilt on
                // every bind.
                TextViewHolder holder = (TextViewHolder) viewHolder;
                holder.name.setText(param.getName());

                holder.mContainer.removeAllViews();
                List<FilterValue> values = param.getList();
                if (values != null) {
                    for (final FilterValue value : values) {
                        View cell = View.inflate(holder.mContainer.getContext(), R.layout.item_filter_param, null);
                        final TextView tvValue = (TextView) cell.findViewById(R.id.tv_value);
                        tvValue.setText(value.getValue());
                        updateSelect(param, tvValue, value);
                        cell.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Multi-select toggles this value; single-select clears the choice
                                // when the same value text is tapped again and otherwise replaces
                                // it.
                                if (param.isMulti()) {
                                    value.setSelected(!value.isSelected());
                                } else {
                                    if (param.getSingleValue() != null && param.getSingleValue().getValue().equals(value.getValue())) {
                                        //取消选择
                                        param.setSingleValue(null);
                                    } else {
                                        //重新设置选择值
                                        param.setSingleValue(value);
                                    }
                                }
                                updateSelect(param, tvValue, value);
                                if (callback != null) {
                                    callback.onFilterChanged();
                                }
                                // The whole list is refreshed after the cell is restyled, so other
                                // rows show the new state too.
                                notifyDataSetChanged();
                            }
                        });
                        holder.mContainer.addView(cell);
                    }
                }
            }
        }

        /**
         * Turns the stored text bounds into slider fractions. An empty bound stays -1, and a typed
         * bound is clamped to 0..fast_choose_to; the text must parse as a float.
         */
        private void updateRange(FilterParam param, RangeBar bar) {
            TLog.error("range", "update range:" + param.getLocalFrom() + " " + param.getLocalTo());
            // Positions are passed to the bar as fractions of the width (to - from) above the lower
            // bound, but clamping uses the upper bound fast_choose_to. Example: from 0, to 200,
            // typed 50 gives 0.25.
            float range = param.getFast_choose_to() - param.getFast_choose_from();
            float from = -1;
            float to = -1;
            if (!TextUtils.isEmpty(param.getLocalFrom())) {
                from = Float.parseFloat(param.getLocalFrom());
                if (from > param.getFast_choose_to()) {
                    from = param.getFast_choose_to();
                }
                if (from < 0) {
                    from = 0;
                }
            }
            if (!TextUtils.isEmpty(param.getLocalTo())) {
                to = Float.parseFloat(param.getLocalTo());
                if (to > param.getFast_choose_to()) {
                    to = param.getFast_choose_to();
                }
                if (to < 0) {
                    to = 0;
                }
            }
            // Reversed bounds are swapped for the bar only; the stored strings are left as typed.
            if (from >= 0 && to >= 0 && from > to) {
                //交换位置
                float temp = to;
                to = from;
                from = temp;
            }
            // A value at the lower bound or below is sent as -1 (no real position), the same as an
            // empty field.
            float lower = param.getFast_choose_from();
            // Example: lower 10, upper 110, typed 60 gives (60 - 10) / 100 = 0.5.
            bar.updateRealPosition(from > lower ? (from - lower) / range : -1,
                    to > lower ? (to - lower) / range : -1);
        }

        /**
         * Picks the selected or normal chip style. Single-select compares value text, so any
         * values with equal text highlight together.
         */
        private void updateSelect(FilterParam param, TextView tvValue, FilterValue value) {
            if (param.isMulti()) {
                if (value.isSelected()) {
                    tvValue.setBackgroundResource(R.drawable.btn_filter_param_selected_bg);
                    tvValue.setTextColor(tvValue.getResources().getColor(R.color.main_color));
                } else {
                    tvValue.setBackgroundResource(R.drawable.btn_filter_param_normal_bg);
                    tvValue.setTextColor(tvValue.getResources().getColor(R.color.text_dark));
                }
            } else {
                if (param.getSingleValue() != null && param.getSingleValue().getValue().equals(value.getValue())) {
                    tvValue.setBackgroundResource(R.drawable.btn_filter_param_selected_bg);
                    tvValue.setTextColor(tvValue.getResources().getColor(R.color.main_color));
                } else {
                    tvValue.setBackgroundResource(R.drawable.btn_filter_param_normal_bg);
                    tvValue.setTextColor(tvValue.getResources().getColor(R.color.text_dark));
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // Adds the two range row kinds to the base count.
            return super.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Range filters become type 2 when fast_choose is set and type 1 otherwise; every
            // other filter uses the base type and is built and bound as a chip row.
            FilterParam param = getItem(position);
            if ("between".equals(param.getType())) {
                if (param.isFast_choose()) {
                    return 2;
                }
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public ViewHolder createViewHolder(int type, int position, ViewGroup parent) {
            if (type == 1) {
                View convertView = getConvertView(parent, R.layout.list_cell_filter_product_input_range_param);
                return new InputRangeViewHolder(convertView, type);
            } else if (type == 2) {
                View convertView = getConvertView(parent, R.layout.list_cell_filter_product_slide_range_param);
                return new SlideRangeViewHolder(convertView, type);
            }
            View convertView = getConvertView(parent, R.layout.list_cell_filter_product_param);
            return new TextViewHolder(convertView, type);
        }

        /**
         * Clears both bounds of each range filter, deselects every value of multi-select filters
         * that have a list, and clears single choices, then refreshes all rows.
         */
        public void reset() {
            for (FilterParam param : _data) {
                if ("between".equals(param.getType())) {
                    param.setLocalTo("");
                    param.setLocalFrom("");
                } else if (param.isMulti()) {
                    if (param.getList() != null) {
                        for (FilterValue value : param.getList()) {
                            value.setSelected(false);
                        }
                    }
                } else {
                    param.setSingleValue(null);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Lets the adapter report edits without depending on the outer view.
         */
        public interface IOnFilterChanged {
            void onFilterChanged();
        }

        static class ViewHolder extends ListBaseAdapter.BaseViewHolder {
            public ViewHolder(View convertView, int type) {
                super(convertView, type);
            }
        }

        /**
         * 范围筛选holder
         */
        static class InputRangeViewHolder extends ViewHolder {
            TextView name;
            EditText etFrom;
            EditText etTo;
            TextView tvUnitFrom;
            TextView tvUnitTo;

            public InputRangeViewHolder(View convertView, int type) {
                super(convertView, type);
                name = (TextView) convertView.findViewById(R.id.tv_name);
                etFrom = (EditText) convertView.findViewById(R.id.et_input_from);
                etTo = (EditText) convertView.findViewById(R.id.et_input_to);

                tvUnitFrom = (TextView) convertView.findViewById(R.id.tv_unit_from);
                tvUnitTo = (TextView) convertView.findViewById(R.id.tv_unit_to);
            }
        }

        /**
         * 拖动范围筛选holder
         */
        static class SlideRangeViewHolder extends ViewHolder {
            LinearLayout container;
            TextView name;
            EditText etFrom;
            EditText etTo;
            TextView tvUnitFrom;
            TextView tvUnitTo;

            public SlideRangeViewHolder(View convertView, int type) {
                super(convertView, type);
                container = (LinearLayout) convertView.findViewById(R.id.ly_range_container);
                name = (TextView) convertView.findViewById(R.id.tv_name);
                etFrom = (EditText) convertView.findViewById(R.id.et_input_from);
                etTo = (EditText) convertView.findViewById(R.id.et_input_to);

                tvUnitFrom = (TextView) convertView.findViewById(R.id.tv_unit_from);
                tvUnitTo = (TextView) convertView.findViewById(R.id.tv_unit_to);
            }
        }

        /**
         * 文字筛选holder
         */
        static class TextViewHolder extends ViewHolder {
            TextView name;
            FlexboxLayout mContainer;

            public TextViewHolder(View convertView, int type) {
                super(convertView, type);
                name = (TextView) convertView.findViewById(R.id.tv_name);
                mContainer = (FlexboxLayout) convertView.findViewById(R.id.ly_container);
            }
        }

    }
}
