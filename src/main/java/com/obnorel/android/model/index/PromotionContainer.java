/*
 * Wraps one IndexPromotion, null until setData is called, as an index item that always reports
 * TYPE_PROMOTION.
 */
package com.obnorel.android.model.index;

public class PromotionContainer implements IndexItem {

    private IndexPromotion data;

    public IndexPromotion getData() {
        return data;
    }

    public void setData(IndexPromotion data) {
        this.data = data;
    }

    @Override
    public int getMainIndexType() {
        return IndexItem.TYPE_PROMOTION;
    }
}
