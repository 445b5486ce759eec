package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.User;

/**
 * 获取用户信息
 */
public class GetUserInfoResultClientResponse extends ResultClient<User> {
}
