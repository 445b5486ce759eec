/*
 * Shows a countdown as a day label plus two-digit hours, minutes and seconds, with each digit in
 * its own TextView from view_count_down_timer. Callers start it with a number of seconds or with a
 * target date string, which can be measured against a server clock, and every start cancels the
 * running timer first. A nested CountDownTimer ticks once per second and rewrites the digit views.
 * When it ends it zeroes them and notifies the listener. Detaching from the window cancels the
 * timer, so no later ticks or finish callback arrive.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obnorel.android.R;
import com.midatia.common.kit.utils.DateUtil;

public class CountDownTimerView extends LinearLayout {

    /**
     * Called once the countdown reaches its end, after the digits are reset to zeros. It is not
     * called when the timer is cancelled.
     */
    public interface ICountDownTimerListener {
        void onFinish();
    }

    /**
     * Holds the one running timer, or null when none is running, so cancel() can be called at any
     * time.
     */
    private MyCountDownTimer mTimer;
    private ICountDownTimerListener mListener;

    public void setCountDownListener(ICountDownTimerListener listener) {
        mListener = listener;
    }

    public CountDownTimerView(Context context) {
        super(context);
        init(context);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    TextView mTvDay;
    TextView mTvDot1;
    TextView mTvDot2;
    TextView mTvHour1;
    TextView mTvHour2;
    TextView mTvMinute1;
    TextView mTvMinute2;
    TextView mTvSecond1;
    TextView mTvSecond2;
    TextView mTvPrefix;

    /**
     * Every constructor calls this, so all view fields are bound before any start or mode method
     * runs.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_count_down_timer, this);
        setGravity(Gravity.CENTER);
        mTvDay = (TextView) findViewById(R.id.tv_day);
        mTvHour1 = (TextView) findViewById(R.id.tv_hour_1);
        mTvHour2 = (TextView) findViewById(R.id.tv_hour_2);
        mTvMinute1 = (TextView) findViewById(R.id.tv_minute_1);
        mTvMinute2 = (TextView) findViewById(R.id.tv_minute_2);
        mTvSecond1 = (TextView) findViewById(R.id.tv_second_1);
        mTvSecond2 = (TextView) findViewById(R.id.tv_second_2);
        mTvDot1 = (TextView) findViewById(R.id.tv_dot_1);
        mTvDot2 = (TextView) findViewById(R.id.tv_new_message_dot);
        mTvPrefix = (TextView) findViewById(R.id.tv_prefix);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels before the view leaves the window so ticks stop updating detached views.
        cancel();
        super.onDetachedFromWindow();
    }


    /**
     * A value of zero or below starts nothing and leaves the digits as they are. A positive value
     * is turned into milliseconds, e.g. 90 becomes 90000, with one tick per second. The timer's
     * callbacks touch views, so call this on the UI thread.
     */
    public void startCountDown(long countDownSeconds) {
        cancel();
        if (countDownSeconds > 0) {
            mTimer = new MyCountDownTimer(countDownSeconds * 1000);
            mTimer.start();
        }
    }

    public void startCountDown(String dateString) {
        // Zeroes the digits first, so an empty date string leaves a cleared display and no timer.
        // The day label is not touched by reset.
        reset();
        if (TextUtils.isEmpty(dateString)) {
            return;
        }
        // Integer division drops the partial second: a target 90500 ms ahead gives 90 seconds. A
        // past target gives zero or a negative value, which starts no timer.
        long secondsRemain = (DateUtil.stringToDate(dateString).getTime() - System.currentTimeMillis()) / 1000;
        startCountDown(secondsRemain);
    }

    public void startCountDown(String dateString, long serverTime) {
        reset();
        if (TextUtils.isEmpty(dateString)) {
            return;
        }
        long systemTime = System.currentTimeMillis();
        // A server time of zero or below falls back to the device clock. Otherwise the server
        // timestamp, in milliseconds like getTime(), is used as "now", so the device clock setting
        // does not shift the result.
        if (serverTime > 0) {
            systemTime = serverTime;
        }
        long secondsRemain = (DateUtil.stringToDate(dateString).getTime() - systemTime) / 1000;
        startCountDown(secondsRemain);
    }

    private void reset() {
        mTvHour1.setText("0");
        mTvHour2.setText("0");
        mTvMinute1.setText("0");
        mTvMinute2.setText("0");
        mTvSecond1.setText("0");
        mTvSecond2.setText("0");
    }

    /**
     * Gives every text view, the prefix included, the text_lightest color and an 11sp size, then
     * hides the prefix.
     */
    public void setDescMode() {
        setColorSize(mTvPrefix);
        setColorSize(mTvDay);
        setColorSize(mTvHour1);
        setColorSize(mTvHour2);
        setColorSize(mTvDot1);
        setColorSize(mTvMinute1);
        setColorSize(mTvMinute2);
        setColorSize(mTvDot2);
        setColorSize(mTvSecond1);
        setColorSize(mTvSecond2);
        mTvPrefix.setVisibility(View.GONE);
    }

    public void setPrefix(String prefix) {
        mTvPrefix.setText(prefix);
    }

    private void setColorSize(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.text_lightest));
        textView.setTextSize(11f);
    }


    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Its callbacks read and write the outer view's digit views and listener.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * Reused on each tick. After the digit split below, hour, minutes and seconds hold only
         * their ones digit.
         */
        private long day;
        private long hour;       //小时
        private long minutes;   //分钟
        private long seconds;   //秒

        public MyCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 100000500 ms left gives timeLeft 100000, which is more than 86400, so day
            // is 1. The remaining 13600 s give hour 3, minutes 46 and seconds 40.
            long timeLeft = millisUntilFinished / 1000;
            if (timeLeft > 24 * 60 * 60) {
                day = timeLeft / (24 * 60 * 60);
            } else {
                day = 0;
            }
            hour = (timeLeft - day * 24 * 60 * 60) / 3600;
            minutes = (timeLeft - day * 24 * 60 * 60 - hour * 3600) / 60;
            seconds = timeLeft - day * 24 * 60 * 60 - hour * 3600 - minutes * 60;
            long hour1 = 0;
            long minutes1 = 0;
            long seconds1 = 0;
            // Values of 10 or more are split into tens and ones digits, so 46 minutes shows "4"
            // and "6". Smaller values keep a tens digit of 0, so 3 hours shows "0" and "3".
            if (hour >= 10) {
                hour1 = hour / 10;
                hour = hour % 10;
            }
            if (minutes >= 10) {
                minutes1 = minutes / 10;
                minutes = minutes % 10;
            }
            if (seconds >= 10) {
                seconds1 = seconds / 10;
                seconds = seconds % 10;
            }
            // The day label is hidden while day is 0, but its text is still set on every tick.
            mTvDay.setVisibility(day > 0 ? VISIBLE : GONE);
            mTvDay.setText(getResources().getString(R.string.count_down_day_format, day));
            mTvHour1.setText(hour1 + "");
            mTvHour2.setText(hour + "");
            mTvMinute1.setText(minutes1 + "");
            mTvMinute2.setText(minutes + "");
            mTvSecond1.setText(seconds1 + "");
            mTvSecond2.setText(seconds + "");
        }

        @Override
        public void onFinish() {
            // Zeroes the digits so the display ends at all zeros whatever the last tick showed,
            // then notifies the listener.
            reset();
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }
}
