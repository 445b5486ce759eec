package com.obnorel.android.event;

/**
 * @Description: 标识购物车数据变化，需要刷新UI
 */
public class CartChangedEvent {
}
