/*
 * Describes an order whose status changed, with its previous status and a change type from the
 * TYPE_ constants. Only the three-argument constructor sets type; the other two leave it 0, which
 * matches no constant. The one-argument form also leaves fromStatus null. Setters let a sender or
 * receiver change any field after construction.
 */
package com.obnorel.android.event;

import com.obnorel.android.model.Order;

/**
 * @Description: 订单状态的修改
 */
public class OrderStatusChangedEvent {

    /**
     * 全款支付
     */
    public static final int TYPE_PAY_FULL = 4;
    /**
     * 定金支付
     */
    public static final int TYPE_PAY = 3;
    /**
     * 删除
     */
    public static final int TYPE_DELETED = 2;
    /**
     * 确认收货
     */
    public static final int TYPE_RECEIVED = 1;
    /**
     * 修改前的订单状态
     */
    private String fromStatus;

    private Order order;

    /**
     * One of TYPE_RECEIVED to TYPE_PAY_FULL (1 to 4), or 0 when a constructor without a type was
     * used.
     */
    private int type;

    public OrderStatusChangedEvent(String fromStatus, Order order, int type) {
        this.fromStatus = fromStatus;
        this.order = order;
        this.type = type;
    }

    public OrderStatusChangedEvent(Order order) {
        this.order = order;
    }

    public OrderStatusChangedEvent(String fromStatus, Order order) {
        this.fromStatus = fromStatus;
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getFromStatus() {
        return fromStatus;
    }

    public void setFromStatus(String fromStatus) {
        this.fromStatus = fromStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
