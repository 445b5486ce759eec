// Stand-in for the aitsuki swipe library (com.aitsuki.swipe.SwipeLayout): a row that a
// horizontal swipe slides open to show its menus. Children with layout_gravity end (or right)
// are the menus a swipe to the left reveals, children with layout_gravity start (or left) the
// ones a swipe to the right reveals; the child without a horizontal gravity is the content,
// drawn above the menus and moved by the swipe; a menu is drawn only while the row is open. On
// release the row stays open when moved past half of the menu width and closes otherwise.
// setEnable(false) closes the row and stops swiping.
package com.aitsuki.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int mTouchSlop;
    private boolean mEnable = true;
    private View mContent;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (!enable) {
            close();
        }
    }

    void close() {
        if (mContent != null) {
            mContent.setTranslationX(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (menuSide(getChildAt(i)) == 0) {
                mContent = getChildAt(i);
            }
        }
        if (mContent != null) {
            bringChildToFront(mContent);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return (child == mContent || mContent == null || mContent.getTranslationX() != 0)
                && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContent == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startDragIfSwiped(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContent == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfSwiped(ev)) {
                    float offset = mStartOffset + ev.getX() - mDownX;
                    mContent.setTranslationX(Math.max(-menuWidth(-1), Math.min(menuWidth(1), offset)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    float offset = mContent.getTranslationX();
                    float width = menuWidth(offset < 0 ? -1 : 1);
                    // Snaps straight to open or closed; the library settles the row with an
                    // animation.
                    mContent.setTranslationX(Math.abs(offset) > width / 2 ? Math.signum(offset) * width : 0);
                }
                mDragging = false;
                break;
        }
        return true;
    }

    private boolean startDragIfSwiped(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mStartOffset = mContent.getTranslationX();
            mDownX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    // widest menu on a side: -1 end (right), 1 start (left)
    private float menuWidth(int side) {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && menuSide(child) == side) {
                width = Math.max(width, child.getWidth());
            }
        }
        return width;
    }

    // -1 menu at the right, 1 menu at the left, 0 content
    private int menuSide(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.RIGHT) {
            return -1;
        }
        if (horizontal == Gravity.LEFT) {
            return 1;
        }
        return 0;
    }
}
