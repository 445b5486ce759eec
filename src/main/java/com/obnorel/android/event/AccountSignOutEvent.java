package com.obnorel.android.event;

/**
 * @Description: 账户退出
 */
public class AccountSignOutEvent {
}
