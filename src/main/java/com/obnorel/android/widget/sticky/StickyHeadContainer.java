package com.obnorel.android.widget.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the pinned copy of a sticky head row, laid over the top of a RecyclerView. A
 * StickyItemDecoration tells it which head it stands for (the DataCallback fills its views) and
 * how far the next head pushes it up.
 */
public class StickyHeadContainer extends FrameLayout {

    /**
     * Adapter positions are never negative, so -1 makes the first onDataChange always call back.
     */
    private int mDataPosition = -1;
    private int mOffset;
    private DataCallback mDataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    /**
     * Moves the header content up by -offset px (offset is 0 or less); the part above the
     * container is clipped.
     */
    public void scrollChild(int offset) {
        // The unchanged case returns early, so children are not touched again for the same offset.
        if (mOffset == offset) {
            return;
        }
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            // Translation moves only the drawing of the children. Their layout and the container
            // stay where they are.
            getChildAt(i).setTranslationY(offset);
        }
    }

    /**
     * Puts the content back in place and forgets the head it showed, so the next head is filled
     * in again.
     */
    public void reset() {
        mDataPosition = -1;
        scrollChild(0);
    }

    /**
     * Height of the header content; 0 until it has been laid out once.
     */
    int getChildHeight() {
        // Only the first child counts as the header content.
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    /**
     * Called with the adapter position of the sticky head now pinned; the callback runs only when
     * that head changes.
     */
    void onDataChange(int position) {
        // This runs on every draw of the list, so the guard limits the callback to a change of
        // head.
        if (mDataPosition == position) {
            return;
        }
        mDataPosition = position;
        if (mDataCallback != null) {
            mDataCallback.onDataChange(position);
        }
    }

    public interface DataCallback {

        /**
         * Fills the pinned header for the sticky head at this adapter position.
         */
        void onDataChange(int position);
    }
}
