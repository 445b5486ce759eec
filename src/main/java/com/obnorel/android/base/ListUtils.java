package com.obnorel.android.base;

import com.obnorel.android.api.IPagerResult;

/**
 * Paging helpers shared by the list bases.
 */
public class ListUtils {

    /**
     * 是否最后一页: no result, an empty page, or fewer items than a full page.
     */
    public static boolean checkIsLastPage(IPagerResult result, int pageSize) {
        // With pageSize 20, a page of 19 items is the last and a page of 20 is not.
        return result == null || result.isLoadEmpty() || result.getLoadPageSize() < pageSize;
    }
}
