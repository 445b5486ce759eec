package com.obnorel.android.event;

/**
 * @Description: 用来通知搜索历史记录发生变化需要重新加载UI更新
 */
public class ReloadSearchHistoryEvent {
}
