/*
 * Holds a single int count from the reply, 0 when the key is missing.
 */
package com.obnorel.android.api.result;

/**
 * 按筛选条件统计的商品数
 */
public class GetFilterCountResult {

    private int count;

    public int getCount() {
        return count;
    }
}
