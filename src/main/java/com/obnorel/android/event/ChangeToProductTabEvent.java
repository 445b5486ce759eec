package com.obnorel.android.event;

/**
 * @Description: 切换到商品Tab触发
 */
public class ChangeToProductTabEvent {
}
