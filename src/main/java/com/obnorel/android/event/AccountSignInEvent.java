package com.obnorel.android.event;

/**
 * @Description: 账户登陆
 */
public class AccountSignInEvent {
}
