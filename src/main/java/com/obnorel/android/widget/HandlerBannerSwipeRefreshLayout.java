/*
 * Keeps the pull-to-refresh container from taking over sideways swipes, so a horizontally
 * scrolling child such as a banner can receive them. A down event records where the touch started
 * and clears the sideways flag. Each later event compares its horizontal and vertical distance
 * from that start point.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HandlerBannerSwipeRefreshLayout extends SwipeRefreshLayout {
    public HandlerBannerSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HandlerBannerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float lastx = 0;
    float lasty = 0;
    boolean ismovepic = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            lastx = event.getX();
            lasty = event.getY();
            ismovepic = false;
            return super.onInterceptTouchEvent(event);
        }
        final int action = MotionEventCompat.getActionMasked(event);
        int cx = (int)Math.abs(event.getX() - lastx);
        int cy = (int)Math.abs(event.getY() - lasty);
        // Example: a move of 120 px right and 30 px down gives cx 120 and cy 30, so the event is
        // left to the children. Because 120 >= 100, mostly vertical moves later in the same
        // gesture are also not intercepted until the next down.
        if(cx > cy) {
            if(cx >= 100) {
                ismovepic = true;
            }
            return false;
        } else {
            if(ismovepic) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
