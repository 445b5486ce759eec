package com.obnorel.android.widget.rangebar;

import java.util.List;

/**
 * Package-private helpers for the range bar classes.
 */
class Utils {

    /**
     * A null list counts as empty.
     */
    static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
