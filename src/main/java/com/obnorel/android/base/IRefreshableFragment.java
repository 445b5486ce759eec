package com.obnorel.android.base;

/**
 * A screen whose content can be reloaded from outside, e.g. when its tab is selected again.
 */
public interface IRefreshableFragment {

    /**
     * Invoked from outside the screen; BaseRecyclerClientFragment answers with refresh(false).
     */
    void refresh();
}
