package com.obnorel.android.widget.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section header of the first visible row pinned at the top; the next
 * section's first row pushes it up and out. The adapter implements PinnedHeaderAdapter and the
 * scroll listener calls configureHeaderView with the first visible position.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * These must match the values the adapter returns from getPinnedHeaderState.
     */
    private static final int STATE_GONE = 0;
    private static final int STATE_VISIBLE = 1;
    private static final int STATE_PUSHED_UP = 2;
    private static final int MAX_ALPHA = 255;

    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // A fading edge would fade the pinned header too.
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not added as a child, so it is measured here with the list's own
            // specs.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Placed at the top first, then configureHeaderView moves it for the current scroll
            // state.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            // Rows may have moved without a scroll event, so the header is refreshed after every
            // layout.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Updates the pinned header for the row at position (the first visible one): hides it, shows
     * it at the top, or moves it up by how far the next section's row has come under it.
     */
    public void configureHeaderView(int position) {
        PinnedHeaderAdapter adapter = getPinnedHeaderAdapter();
        if (mHeaderView == null || adapter == null) {
            return;
        }
        switch (adapter.getPinnedHeaderState(position)) {
            case STATE_VISIBLE:
                adapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // Re-laid out only when it has moved, so a still header costs no layout pass.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
                }
                mHeaderVisible = true;
                break;
            case STATE_PUSHED_UP:
                View firstView = getChildAt(0);
                // Before any row is laid out there is nothing to push against, so the header is
                // hidden.
                if (firstView == null) {
                    mHeaderVisible = false;
                    break;
                }
                int bottom = firstView.getBottom();
                int y = 0;
                int alpha = MAX_ALPHA;
                // The header moves up by however much the first row's bottom is above the header's
                // bottom. For example, with header 40 and bottom 25, y is -15 and alpha is 255 *
                // 25 / 40 = 159.
                if (bottom < mHeaderHeight) {
                    y = bottom - mHeaderHeight;
                    // Multiplied before dividing, so integer division keeps the fade smooth. Alpha
                    // reaches 0 as the bottom reaches 0.
                    alpha = MAX_ALPHA * (mHeaderHeight + y) / mHeaderHeight;
                }
                adapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
                }
                mHeaderVisible = true;
                break;
            case STATE_GONE:
            default:
                mHeaderVisible = false;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // Drawn after the rows, so it lies on top of them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    private PinnedHeaderAdapter getPinnedHeaderAdapter() {
        ListAdapter adapter = getAdapter();
        // With header or footer views the list wraps the adapter that was set.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    public interface PinnedHeaderAdapter {

        /**
         * 0: no pinned header, 1: header shown at the top, 2: header being pushed up by the next
         * section.
         */
        int getPinnedHeaderState(int position);

        /**
         * Fills the header for the section of position; alpha (0-255) fades it while pushed up.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }
}
