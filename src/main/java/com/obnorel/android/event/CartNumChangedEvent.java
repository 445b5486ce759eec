package com.obnorel.android.event;

/**
 * @Description: 标识购物车条目数变化，需要刷新UI<br/>
 *
 */
public class CartNumChangedEvent {
}
