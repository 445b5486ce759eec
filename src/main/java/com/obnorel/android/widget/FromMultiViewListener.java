/*
 * Connects a FeedMultiImageView to the gestures library's from-transition tracking. There is
 * nothing to scroll, since the grid shows every image at once.
 */
package com.obnorel.android.widget;

import com.alexvasilkov.gestures.transition.tracker.FromTracker;

public class FromMultiViewListener<ID> extends FromBaseListener<FeedMultiImageView, ID> {

    public FromMultiViewListener(FeedMultiImageView parent, FromTracker<ID> tracker) {
        super(parent, tracker);
    }

    @Override
    protected void scrollToPosition(FeedMultiImageView parent, int position) {
        // Nothing to scroll
    }
}
