/*
 * Connects any View to the gestures library's from-transition tracking. It does no scrolling,
 * because the parent is a plain View.
 */
package com.obnorel.android.widget;

import android.view.View;

import com.alexvasilkov.gestures.transition.tracker.FromTracker;

public class FromViewPagerListener<ID> extends FromBaseListener<View, ID> {

    public FromViewPagerListener(View parent, FromTracker<ID> tracker) {
        super(parent, tracker);
    }

    @Override
    protected void scrollToPosition(View parent, int position) {
        // Nothing to scroll
    }
}
