package com.obnorel.android.api.result;

import com.obnorel.android.model.User;

/**
 * 登录/注册的结果. openId and unionId come with the "bind phone" error of a WeChat sign-in.
 */
public class SignUpResult {

    /**
     * Each field is null when its key is absent from the reply.
     */
    private String token;
    private User user;
    private String openId;
    private String unionId;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }
}
