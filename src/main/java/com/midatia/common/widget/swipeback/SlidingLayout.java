package com.midatia.common.widget.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 滑动返回布局: the last child is the sliding panel, laid over the others. Dragging it from the
 * left edge moves it right; let go past half way (or flung right) it slides fully open, otherwise
 * back. The listener gets the open fraction (0 closed .. 1 open) while it moves.
 */
public class SlidingLayout extends FrameLayout {

    /**
     * Listener with an empty body; override what you need.
     */
    public static class SimpleSlideListener {
        public void onPanelSlide(View panel, float slideOffset) {
        }
    }

    private final ViewDragHelper mDragHelper;
    private SimpleSlideListener mSlideListener;
    private Drawable mShadowDrawable;
    private int mSliderFadeColor = Color.TRANSPARENT;
    private float mSlideOffset;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drags are only picked up at the left edge, and tryCaptureView refuses the rest, so a
        // touch in the middle of the panel never moves it.
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        setWillNotDraw(false);
    }

    public void setPanelSlideListener(SimpleSlideListener listener) {
        mSlideListener = listener;
    }

    /**
     * Shadow drawn along the panel's left edge.
     */
    public void setShadowResource(int resId) {
        mShadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * Colour laid over the views under the panel, fading out as the panel opens.
     */
    public void setSliderFadeColor(int color) {
        mSliderFadeColor = color;
        invalidate();
    }

    /**
     * Slides the panel fully open; false if there is no panel or it is already there.
     */
    public boolean openPane() {
        View panel = getPanel();
        // smoothSlideViewTo returns false when the panel already sits at the target. Then no
        // animation is started and no frame is posted.
        if (panel != null && mDragHelper.smoothSlideViewTo(panel, getWidth(), panel.getTop())) {
            // Starts the computeScroll loop that steps the settle frame by frame.
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    private View getPanel() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // keeps the panel where the drag left it
        View panel = getPanel();
        if (panel != null) {
            // super.onLayout puts every child back at its layout position, which would snap an
            // open panel shut. This reapplies the offset: 0.5 of a 1080 px width puts it back at
            // 540.
            panel.offsetLeftAndRight((int) (mSlideOffset * getWidth()));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the MOVE and UP events of a gesture coming to the helper after it
        // took the DOWN.
        return true;
    }

    @Override
    public void computeScroll() {
        // Keep posting frames until continueSettling reports the panel has come to rest.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View panel = getPanel();
        if (child != panel && Color.alpha(mSliderFadeColor) > 0) {
            // The fade colour keeps its RGB and takes a scaled alpha. For example, alpha 200 at
            // offset 0.25 gives 150, and it reaches 0 when fully open.
            int alpha = (int) (Color.alpha(mSliderFadeColor) * (1 - mSlideOffset));
            canvas.drawColor((alpha << 24) | (mSliderFadeColor & 0xffffff));
        } else if (child == panel && mShadowDrawable != null) {
            // The shadow is drawn outside the panel, in the strip just left of its left edge, as
            // wide as the drawable's intrinsic width.
            mShadowDrawable.setBounds(child.getLeft() - mShadowDrawable.getIntrinsicWidth(), child.getTop(),
                    child.getLeft(), child.getBottom());
            mShadowDrawable.draw(canvas);
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // only drags that start at the left edge move the panel (onEdgeDragStarted)
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            View panel = getPanel();
            if (panel != null) {
                mDragHelper.captureChildView(panel, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat the child as horizontally draggable and scale
            // its settle time.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the panel between closed (0) and fully off to the right (width).
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Guards the division before the first layout gives a width. For example, left 270 of
            // 1080 gives 0.25.
            mSlideOffset = getWidth() > 0 ? (float) left / getWidth() : 0;
            invalidate();
            if (mSlideListener != null) {
                mSlideListener.onPanelSlide(changedView, mSlideOffset);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling opens and any leftward fling closes. Only a release with no
            // velocity is decided by position, and exactly half closes.
            int left = xvel > 0 || (xvel == 0 && mSlideOffset > 0.5f) ? getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, releasedChild.getTop());
            // Starts the settle frames, driven by computeScroll.
            invalidate();
        }
    }
}
