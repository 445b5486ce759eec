/*
 * Carries two Order values side by side, demo_goods_order and big_goods_order, each set and read
 * on its own. Either may be null, because nothing here initializes them or requires both.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.model.Order;

public class CreateOrderResultV2 {
    private Order demo_goods_order;

    private Order big_goods_order;

    public Order getDemo_goods_order() {
        return demo_goods_order;
    }

    public void setDemo_goods_order(Order demo_goods_order) {
        this.demo_goods_order = demo_goods_order;
    }

    public Order getBig_goods_order() {
        return big_goods_order;
    }

    public void setBig_goods_order(Order big_goods_order) {
        this.big_goods_order = big_goods_order;
    }
}
