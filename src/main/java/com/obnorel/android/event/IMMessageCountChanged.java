package com.obnorel.android.event;

/**
 * @Description: IM消息数量发生变化
 */
public class IMMessageCountChanged {
}
