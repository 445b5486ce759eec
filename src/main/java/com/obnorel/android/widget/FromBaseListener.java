package com.obnorel.android.widget;

import android.graphics.Rect;
import android.view.View;

import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.FromTracker;

/**
 * Supplies the "from" view of a gesture transition: the tracker maps an item id to its position
 * and view inside the parent. When the view is only partly visible the subclass scrolls the
 * parent to that position.
 *
 * @param <P>  the parent view holding the items
 * @param <ID> the item id type
 */
public abstract class FromBaseListener<P extends View, ID> extends ViewsTransitionAnimator.RequestListener<ID> {

    /**
     * Scratch rects shared by every instance, so isFullyVisible must not run on two threads at
     * once.
     */
    private static final Rect sParentRect = new Rect();
    private static final Rect sChildRect = new Rect();

    private final P mParent;
    private final FromTracker<ID> mTracker;

    protected FromBaseListener(P parent, FromTracker<ID> tracker) {
        mParent = parent;
        mTracker = tracker;
    }

    /**
     * Brings the item at position into view inside parent.
     */
    protected abstract void scrollToPosition(P parent, int position);

    @Override
    public void onRequestView(ID id) {
        int position = mTracker.getPositionById(id);
        // -1 means the tracker has no position for this id.
        View view = position == -1 ? null : mTracker.getViewById(id);
        if (view == null) {
            // No view to start from: the transition runs without one.
            getAnimator().setFromNone(id);
            return;
        }
        getAnimator().setFromView(id, view);
        if (!isFullyVisible(view)) {
            scrollToPosition(mParent, position);
        }
    }

    private boolean isFullyVisible(View child) {
        // False when either view has no visible area at all, such as a child scrolled fully out.
        if (!mParent.getGlobalVisibleRect(sParentRect) || !child.getGlobalVisibleRect(sChildRect)) {
            return false;
        }
        // The child must lie inside the parent's visible rect and be clipped by nothing. A 300 px
        // child with 100 px cut off shows 200 px and counts as partly visible.
        return sParentRect.contains(sChildRect)
                && sChildRect.width() == child.getWidth()
                && sChildRect.height() == child.getHeight();
    }
}
