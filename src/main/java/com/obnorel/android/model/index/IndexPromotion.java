/*
 * A home-page promotion block: a name, an end time and its list of promotion items. All are
 * read-only through getters.
 */
package com.obnorel.android.model.index;

import com.obnorel.android.model.Promotion;

import java.util.List;

/**
 * 首页促销
 */
public class IndexPromotion {

    private String promotion_name;
    /**
     * The end time is kept as the raw string; nothing here parses or checks it.
     */
    private String end_time;
    private List<Promotion> promotion_items;

    /**
     * The getters keep the underscore field names as they stand.
     */
    public String getPromotion_name() {
        return promotion_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<Promotion> getPromotion_items() {
        return promotion_items;
    }
}
