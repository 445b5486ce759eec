package com.obnorel.android.base;

import androidx.fragment.app.Fragment;

/**
 * Blank page for pager positions that have no content.
 */
public class EmptyFragment extends Fragment {

    /**
     * The system re-creates fragments through this public no-argument constructor.
     */
    public EmptyFragment() {
    }
}
