/*
 * Shows a bottom-anchored dialog with year, month and day wheels, and keeps the chosen date in one
 * shared Calendar. The constructor builds everything: it parses an optional yyyy-MM-dd start date
 * and fills the year wheel with 1900 through the current year. It also wires listeners so that a
 * year or month change clamps the day and rebuilds the day wheel through setDayValue, while the
 * day wheel only writes the day back. Pressing OK hands that Calendar to the registered listener,
 * whose return value decides whether the dialog closes.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obnorel.android.R;
import com.obnorel.android.adapter.DialogSelectTimeAdapter;
import com.obnorel.android.widget.wheel.OnWheelChangedListener;
import com.obnorel.android.widget.wheel.OnWheelScrollListener;
import com.obnorel.android.widget.wheel.WheelView;
import com.midatia.common.kit.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class SelectDateDialog extends Dialog {

    /**
     * Labels are in Calendar.MONTH order, so a month wheel index from 0 to 11 is used directly as
     * the MONTH field.
     */
    private static final String[] months = {"1月", "2月", "3月", "4月",
            "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};

    WheelView mWheelYear, mWheelMonth, mWheelDay;

    private DialogSelectTimeAdapter mYearAdapter, mMonthAdapter, mDayAdapter;

    /**
     * Single selection state shared by every wheel listener. It starts at the current time and is
     * the object handed to the listener on OK.
     */
    Calendar date = Calendar.getInstance();
    Date initTime;

    /**
     * Parallel to the year labels: entry i is the year 1900 + i, which turns a year wheel index
     * back into a real year.
     */
    private int[] yearValues;
    private OnDateSelectListener mListener;

    public SelectDateDialog(Context context, String initTime) {
        this(context, 0, initTime);
    }

    /**
     * The whole view and all its listeners are built here at construction, before onCreate runs.
     */
    public SelectDateDialog(Context context, int type, String initTime) {
        super(context, R.style.Widget_Dialog_Bottom);

        init(context, initTime);
    }

    private void init(Context context, String initTime) {
        if (!TextUtils.isEmpty(initTime)) {
            // A string that fails to parse leaves initTime null, so the wheels fall back to today
            // further down.
            this.initTime = DateUtil.stringToDate(initTime, "yyyy-MM-dd");
            if (this.initTime != null) {
                date.setTime(this.initTime);
            }
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_date, null);

        mWheelYear = (WheelView) view.findViewById(R.id.wheel_year);
        mWheelMonth = (WheelView) view.findViewById(R.id.wheel_month);
        mWheelDay = (WheelView) view.findViewById(R.id.wheel_day);

        mWheelYear.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The day is set to 1 before the year changes so a lenient Calendar cannot roll
                // over. For example, the 29th of February moved to a non-leap year would otherwise
                // become 1 March; here the saved 29 is instead clamped to that month's maximum of
                // 28.
                int day = date.get(Calendar.DAY_OF_MONTH);
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.set(Calendar.YEAR, yearValues[mWheelYear.getCurrentItem()]);
                date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                setDayValue(date);

                mYearAdapter.setCurrentIndex(mWheelYear.getCurrentItem());
                mMonthAdapter.setCurrentIndex(mWheelMonth.getCurrentItem());
            }
        });
        mWheelYear.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mYearAdapter.setCurrentIndex(mWheelYear.getCurrentItem());
                mMonthAdapter.setCurrentIndex(mWheelMonth.getCurrentItem());
            }
        });
        mWheelYear.setWheelForeground(R.mipmap.wheel_val_2);
        Calendar calendar = Calendar.getInstance();
        // Length is currentYear - 1899, which covers 1900 through the current year inclusive. For
        // a current year Y there are Y - 1899 entries, and the last index is Y - 1900.
        String[] values = new String[calendar.get(Calendar.YEAR) - 1899];
        yearValues = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            int v = 1900 + i;
            values[i] = v + "年";
            yearValues[i] = v;
        }

        mYearAdapter = new DialogSelectTimeAdapter(context, values, R.layout.list_cell_dialog_time, R.id.tv_value);
        mYearAdapter.setTextSize(14);
        mWheelYear.setViewAdapter(mYearAdapter);
        // month
        mWheelMonth.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Uses the same save, reset-to-1 and clamp sequence as the year wheel. Moving from
                // the 31st to a 30-day month therefore lands on the 30th instead of spilling into
                // the following month.
                int day = date.get(Calendar.DAY_OF_MONTH);
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.set(Calendar.MONTH, mWheelMonth.getCurrentItem());
                date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                setDayValue(date);             // 改变月份判断日期
                mMonthAdapter.setCurrentIndex(mWheelMonth.getCurrentItem());
            }
        });
        mWheelMonth.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Once a drag ends, the month is written again and the day list is rebuilt for
                // that month.
                date.set(Calendar.MONTH, mWheelMonth.getCurrentItem());
                setDayValue(date);             // 拖动月份判断日期
                mMonthAdapter.setCurrentIndex(mWheelMonth.getCurrentItem());
            }
        });
        mWheelMonth.setCyclic(false);
        mWheelMonth.setDrawShadows(true);
        mWheelMonth.setWheelForeground(R.mipmap.wheel_val_2);

        mMonthAdapter = new DialogSelectTimeAdapter(context, months, R.layout.list_cell_dialog_time,
                R.id.tv_value);
        mMonthAdapter.setTextSize(14);
        mWheelMonth.setViewAdapter(mMonthAdapter);

        // day
        mWheelDay.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheel indexes are zero-based while days start at 1, hence the +1.
                date.set(Calendar.DAY_OF_MONTH, mWheelDay.getCurrentItem() + 1);
                mDayAdapter.setCurrentIndex(mWheelDay.getCurrentItem());
            }
        });
        mWheelDay.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mDayAdapter.setCurrentIndex(mWheelDay.getCurrentItem());
            }
        });
        mWheelDay.setCyclic(false);
        mWheelDay.setDrawShadows(true);
        mWheelDay.setWheelForeground(R.mipmap.wheel_val_2);

        if (this.initTime != null) {
            // Maps the start year to its wheel index as length - (currentYear - year + 1). A start
            // year equal to the current year gives length - 1, the last item, and 1900 gives 0.
            mWheelYear.setCurrentItem(yearValues.length - (calendar.get(Calendar.YEAR) - date.get(Calendar.YEAR) + 1));
            mWheelMonth.setCurrentItem(date.get(Calendar.MONTH));
            setDayValue(date);
        } else {
            // Without a start date the wheels show today: the last year, the current month and the
            // current day.
            mWheelYear.setCurrentItem(yearValues.length - 1);
            mWheelMonth.setCurrentItem(calendar.get(Calendar.MONTH));
            setDayValue(calendar);
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCancel();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickOk();
            }
        });
        setContentView(view);
    }

    /**
     * Rebuilds the day wheel for the month held in the given Calendar. It creates a new adapter
     * with one label per day up to getActualMaximum (28 to 31), then selects that Calendar's day.
     * A fresh adapter is needed because the item count changes with month and year.
     */
    private void setDayValue(Calendar calendar) {
        int maxDay = calendar.getActualMaximum(Calendar.DATE);
        String[] days = new String[maxDay];
        for (int i = 0; i < maxDay; i++) {
            int d = i + 1;
            days[i] = d + "日";
        }

        mDayAdapter = new DialogSelectTimeAdapter(getContext(), days, R.layout.list_cell_dialog_time,
                R.id.tv_value);
        mDayAdapter.setTextSize(14);
        mWheelDay.setViewAdapter(mDayAdapter);
        mWheelDay.setCurrentItem(calendar.get(Calendar.DATE) - 1);
        mDayAdapter.setCurrentIndex(mWheelDay.getCurrentItem());
    }

    /**
     * Anchors the window to the bottom of the screen and stretches it to the full display width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        Display display = mWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.width = display.getWidth();
        mWindow.setAttributes(p);
    }

    void clickCancel() {
        dismiss();
    }

    /**
     * A listener returning false keeps the dialog open, for example to reject a date. With no
     * listener, OK simply dismisses.
     */
    void clickOk() {
        if (mListener != null) {
            if (!mListener.onDateSelected(date)) {
                return;
            }
        }
        dismiss();
    }

    public void setOnDateSelectedListener(OnDateSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the dialog's own Calendar instance rather than a copy, so it reflects the current
     * wheel selection.
     */
    public interface OnDateSelectListener {

        boolean onDateSelected(Calendar date);
    }
}
