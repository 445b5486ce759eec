/*
 * Carries the number of a deleted order; the value is set only at construction and is read through
 * getOrderNo.
 */
package com.obnorel.android.event;

/**
 * @Description: 订单删除的事件通知
 */
public class OrderDeleteEvent {
    private String orderNo;

    public OrderDeleteEvent(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
