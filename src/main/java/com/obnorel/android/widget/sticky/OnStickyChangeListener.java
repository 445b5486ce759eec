package com.obnorel.android.widget.sticky;

/**
 * Reports how the pinned sticky header should be shown while the list scrolls.
 */
public interface OnStickyChangeListener {

    /**
     * A sticky head is above or at the top of the list, so the pinned header is shown.
     *
     * @param offset how far (0 or less, in px) the next sticky head pushes the pinned header up
     */
    void onScrollable(int offset);

    /**
     * No sticky head is above the first visible row, so the pinned header is hidden.
     */
    void onInVisible();
}
