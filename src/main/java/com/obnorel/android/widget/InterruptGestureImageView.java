/*
 * Adds a switch that turns touch handling off for the zoomable image view, so touches reach the
 * parent or the views beneath it.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alexvasilkov.gestures.views.GestureImageView;

public class InterruptGestureImageView extends GestureImageView {
    /**
     * Defaults to false, so a new view ignores touches until setEnableGesture(true) is called.
     */
    private boolean enableGesture;

    public InterruptGestureImageView(Context context) {
        super(context);
    }

    public InterruptGestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptGestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableGesture(boolean enableGesture) {
        this.enableGesture = enableGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableGesture) {
            return super.onTouchEvent(event);
        } else {
            // Returning false leaves the event unconsumed, so this view receives no further events
            // from a gesture it declined at its down event.
            return false;
        }
    }
}
