/*
 * Refresh header for SmoothRefreshLayout that draws a circular material progress spinner, which
 * slides in sideways as the user pulls. The layout reports position changes, and these are turned
 * into a 0 to 1 fraction of the refresh offset. That fraction drives the spinner's opacity,
 * rotation, arc length and horizontal shift through draging. onRefreshBegin switches to a spinning
 * state. onReset stops the animation, hides the spinner and moves it back off to the side.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnorel.android.R;
import com.midatia.common.kit.utils.TDevice;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

public class LoadingView extends RelativeLayout implements IRefreshView {
    private CircleImageView mCircleView;
    private MaterialProgressDrawable mProgress;
    private int mLoadingWidth;

    /**
     * Sets the slide direction: 0 enters from the left through a negative offset, 1 from the
     * right, and any other value gives no shift while dragging. Only the constructor that takes a
     * type changes it.
     */
    private int type = 0;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public LoadingView(Context context, int type) {
        super(context);
        this.type = type;
        init(context);
    }

    private void init(Context context) {
        // 80 dp in pixels, used both as the header height reported to the layout and as the slide
        // distance.
        mLoadingWidth = (int) TDevice.dpToPixel(80);

        // Inflating with this as root attaches the layout and returns this view, hence the cast
        // before looking up the container.
        LinearLayout container = (LinearLayout) ((RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.material_loading, this)).findViewById(R.id.container);

        mCircleView = new CircleImageView(getContext(), getContext().getResources().getColor(R.color.list_item_background_normal), 20f);
        mProgress = new MaterialProgressDrawable(getContext(), container);
        mProgress.setColorSchemeColors(getContext().getResources().getColor(R.color.main_color));
        mProgress.setBackgroundColor(getContext().getResources().getColor(R.color.list_item_background_normal));
        mCircleView.setImageDrawable(mProgress);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mCircleView.setLayoutParams(layoutParams);

        container.addView(mCircleView);
        container.setGravity(Gravity.CENTER);
        // Starts hidden and off to the side until the first pull.
        this.resetState();
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getCustomHeight() {
        return mLoadingWidth;
    }

    @Override
    public void onReset(SmoothRefreshLayout layout) {
        this.resetState();
    }

    @Override
    public void onRefreshPrepare(SmoothRefreshLayout layout) {

    }

    @Override
    public void onRefreshBegin(SmoothRefreshLayout layout, IIndicator indicator) {
        Log.e("Loading", "Begin offset:" + indicator.getOffsetToRefresh() +  " cur:" + indicator.getCurrentPos() + " last:" + indicator.getLastPos());
        this.refreshing();
    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful) {

    }

    @Override
    public void onRefreshPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator indicator) {
        final int mOffsetToRefresh = indicator.getOffsetToRefresh();
        final int currentPos = indicator.getCurrentPos();
        final int lastPos = indicator.getLastPos();
        Log.e("Loading", "Refresh offset:" + mOffsetToRefresh +  " cur:" + currentPos + " last:" + lastPos);
        // Three cases, judged by the old and new position against the refresh offset: falling back
        // below it, rising past it, or moving while staying below it. Any other move, such as one
        // that stays above it, leaves the spinner unchanged.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // The status is compared to 2 as given, and the update also requires the indicator to
            // report a touch.
            if (indicator.hasTouched() && status == 2) {
                layout.isEnabledPullToRefresh();
                this.draging(currentPos*1.0f / mOffsetToRefresh);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (indicator.hasTouched() && status == 2
                    && !layout.isEnabledPullToRefresh()) {
                this.draging(1.0f);
            }
        } else if (currentPos < mOffsetToRefresh && lastPos < mOffsetToRefresh) {
            this.draging(currentPos*1.0f / mOffsetToRefresh);
        }
    }

    @Override
    public void onPureScrollPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator indicator) {
        Log.e("Loading", "PureScroll offset:" + indicator.getOffsetToRefresh() +  " cur:" + indicator.getCurrentPos() + " last:" + indicator.getLastPos());
    }

    @Override
    public void onFingerUp(SmoothRefreshLayout layout, IIndicator indicator) {

    }

    /**
     * Clamps percent to 0 to 1, then derives the shift and appearance. Example with type 0 and a
     * width of 240 px: percent 0.25 gives x = -(240 - 60) = -180, alpha 63 and an arc trimmed to
     * 0.25. At 1.0 the spinner sits at x 0, fully opaque, with the arc capped at 0.8.
     */
    private void draging(float percent) {
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 1) {
            percent = 1;
        }
        float x = 0;
        if (type == 0) {
            x = -(mLoadingWidth - percent*mLoadingWidth);
        } else if (type == 1) {
            x = (mLoadingWidth - percent*mLoadingWidth);
        }
        Log.e("Loading", "percent:" + percent + " x=" + x);
        mProgress.showArrow(true);
        mCircleView.setAlpha((int) (255 * percent));
        mProgress.setProgressRotation(percent);
        mProgress.setStartEndTrim(0f, Math.min(0.8f, percent));
        mCircleView.setVisibility(View.VISIBLE);
        mCircleView.setTranslationX(x);
    }

    /**
     * Parks the spinner at -mLoadingWidth whatever the type is; the next draging call sets the
     * shift for the type.
     */
    private void resetState() {
        mProgress.stop();
        mProgress.showArrow(false);
        mCircleView.setAlpha(0);
        mProgress.setStartEndTrim(0f, 0f);
        mCircleView.setVisibility(View.GONE);
        mCircleView.setTranslationX(-mLoadingWidth);
    }

    /**
     * Keeps the shift left by the last drag and starts spinning with a fully opaque arc at its 0.8
     * cap.
     */
    private void refreshing() {
        mProgress.showArrow(true);
        mCircleView.setAlpha(255);
        mProgress.setProgressRotation(1);
        mProgress.setStartEndTrim(0f, Math.min(0.8f, 1));
        mProgress.start();
    }

    @Override
    public int getStyle() {
        return 2;
    }

    @Override
    public View getView() {
        return this;
    }
}
