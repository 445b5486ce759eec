/*
 * Carries the one nickname string that the server generated.
 */
package com.obnorel.android.api.result;

/**
 * 随机生成的昵称
 */
public class GenerateNicknameResult {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
