package com.obnorel.android.event;

/**
 * @Description: 地区结构加载失败触发
 */
public class AreaLoadErrorEvent {
}
