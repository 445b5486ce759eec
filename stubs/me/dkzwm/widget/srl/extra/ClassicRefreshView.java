// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl.extra): the shared body of ClassicHeader
// and ClassicFooter, a spinner that fades in with the pull and stays while refreshing.
package me.dkzwm.widget.srl.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.indicator.IIndicator;

/**
 * Draws only a centered spinner, hidden at rest, that fades in with the pull and is fully shown
 * once refreshing; the library's classic header and footer also show an arrow and a title line.
 */
public abstract class ClassicRefreshView extends FrameLayout implements IRefreshView {
    private final ProgressBar mProgress;

    public ClassicRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(INVISIBLE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public int getCustomHeight() {
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onFingerUp(SmoothRefreshLayout layout, IIndicator indicator) {
    }

    @Override
    public void onReset(SmoothRefreshLayout layout) {
        mProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void onRefreshPrepare(SmoothRefreshLayout layout) {
        mProgress.setAlpha(0);
        mProgress.setVisibility(VISIBLE);
    }

    @Override
    public void onRefreshBegin(SmoothRefreshLayout layout, IIndicator indicator) {
        mProgress.setAlpha(1);
    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful) {
    }

    @Override
    public void onRefreshPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator indicator) {
        if (status == 2) {
            mProgress.setAlpha(Math.min(1f, indicator.getCurrentPos() / (float) indicator.getOffsetToRefresh()));
        }
    }

    @Override
    public void onPureScrollPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator indicator) {
    }
}
