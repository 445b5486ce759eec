package com.obnorel.android.widget.sticky;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches a RecyclerView as it draws and keeps a StickyHeadContainer in step: the last sticky head
 * row (rows of the sticky view type) at or above the first visible row is pinned, and the next
 * sticky head pushes it up as it reaches the top.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer mStickyHeadContainer;
    private final int mStickyHeadType;
    private OnStickyChangeListener mOnStickyChangeListener;

    public StickyItemDecoration(StickyHeadContainer stickyHeadContainer, int stickyHeadType) {
        mStickyHeadContainer = stickyHeadContainer;
        mStickyHeadType = stickyHeadType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener onStickyChangeListener) {
        mOnStickyChangeListener = onStickyChangeListener;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no visible rows the first position is NO_POSITION (-1). The search loop then never
        // runs and returns NO_POSITION.
        int headPosition = adapter == null ? RecyclerView.NO_POSITION
                : findStickyHeadPosition(adapter, findFirstVisiblePosition(parent));
        if (headPosition == RecyclerView.NO_POSITION) {
            if (mOnStickyChangeListener != null) {
                mOnStickyChangeListener.onInVisible();
            }
            return;
        }

        mStickyHeadContainer.onDataChange(headPosition);

        // A later sticky head that has come up under the pinned one pushes it up.
        int headHeight = mStickyHeadContainer.getChildHeight();
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A row being removed can report NO_POSITION. headPosition is at least 0 here, so such
            // rows fail the check below.
            int position = parent.getChildAdapterPosition(child);
            if (position > headPosition && adapter.getItemViewType(position) == mStickyHeadType) {
                int top = child.getTop();
                // Only a head partly under the pinned one pushes it. For example, header 50 and
                // next head top 30 give an offset of -20. At top 0 or above, that head becomes the
                // pinned one. Math.min keeps the strongest push when a grid has several heads in
                // range.
                if (top > 0 && top < headHeight) {
                    offset = Math.min(offset, top - headHeight);
                }
            }
        }
        if (mOnStickyChangeListener != null) {
            mOnStickyChangeListener.onScrollable(offset);
        }
    }

    /**
     * The nearest sticky head at or before position, or NO_POSITION.
     */
    private int findStickyHeadPosition(RecyclerView.Adapter<?> adapter, int position) {
        // Clamped in case the layout still shows rows beyond an adapter that has shrunk.
        for (int i = Math.min(position, adapter.getItemCount() - 1); i >= 0; i--) {
            if (adapter.getItemViewType(i) == mStickyHeadType) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The smallest adapter position among the rows that reach below the top edge; in a staggered
     * grid the first child is not always that row.
     */
    private static int findFirstVisiblePosition(RecyclerView parent) {
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Rows scrolled fully above the top edge are not visible.
            if (child.getBottom() <= 0) {
                continue;
            }
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || position < first)) {
                first = position;
            }
        }
        return first;
    }
}
