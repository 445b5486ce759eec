/*
 * Lets the user drag one child, the view with id rl_search_image, around inside this
 * RelativeLayout while keeping it within the layout's bounds. A ViewDragHelper moves the view.
 * DragCallback decides which view may be captured and clamps its position. Touches reach the
 * helper only when they land on the drag view, and setEnableDrag(false) returns both touch paths
 * to plain RelativeLayout handling.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.obnorel.android.R;

public class DragInBoundLayout extends RelativeLayout {

    private static final String TAG = "DragInBoundLayout";

    private ViewDragHelper mDragger;
    private DragCallback mCallback;
    private View mDragView;
    private int mDragViewId;

    private boolean enableDrag = true;

    /**
     * Captures only its dragView. While that is null, no child can be captured.
     */
    class DragCallback extends ViewDragHelper.Callback {

        private View dragView;

        DragCallback(View view) {
            this.dragView = view;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return dragView == child;
        }

        public void setDragView(View view) {
            this.dragView = view;
        }

        //处理水平方向上的拖动
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example: with left padding 0, a width of 1080 and a 200 px view, a left of -30
            // becomes 0 and a left of 950 becomes 880.
            final int leftBound = getPaddingLeft();
            final int rightBound = getWidth() - dragView.getWidth();
            final int newLeft = Math.min(Math.max(left, leftBound), rightBound);
            return newLeft;
        }

        //处理竖直方向上的拖动
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Applies the same rule vertically, between the top padding and the parent height
            // minus the view's height.
            final int topBound = getPaddingTop();
            final int bottomBound = getHeight() - dragView.getHeight();
            final int newTop = Math.min(Math.max(top, topBound), bottomBound);
            return newTop;
        }
    }

    public DragInBoundLayout(Context context) {
        super(context);
        init(context, null);
    }

    public DragInBoundLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DragInBoundLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DragInBoundLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The drag view is looked up by a fixed id after XML inflation. A layout built in code
        // never calls this, so its callback keeps a null view.
        mDragView = findViewById(R.id.rl_search_image);
        mCallback.setDragView(mDragView);
        super.onFinishInflate();
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DragStyle);
            mDragViewId = ta.getInt(R.styleable.DragStyle_dragViewId, 0);
            ta.recycle();
        }
        // The callback starts with no view, and onFinishInflate sets it. A sensitivity of 1.0f
        // keeps ViewDragHelper's normal touch slop.
        mCallback = new DragCallback(null);
        mDragger = ViewDragHelper.create(this, 1.0f, mCallback);
    }

    /**
     * 设置可否拖动
     */
    public void setEnableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When dragging is disabled, children get touches as usual.
        if (!enableDrag) {
            return super.onInterceptTouchEvent(ev);
        }
        // The helper returns true once a drag of the captured view starts, which takes the rest of
        // the gesture away from the children.
        return mDragger.shouldInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableDrag) {
            return super.onTouchEvent(event);
        }
        // Screen coordinates of the drag view are compared with raw screen coordinates.
        Rect rect = new Rect();
        // Without a drag view the rect stays empty, so contains() is false and the event goes to
        // RelativeLayout.
        if (mDragView != null) {
            int[] location = new int[2];
            mDragView.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + mDragView.getWidth(), location[1] + mDragView.getHeight());
        }
        // Only touches inside the drag view reach the helper and are consumed. All others fall
        // through to RelativeLayout.
        if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
            mDragger.processTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);

    }
}
