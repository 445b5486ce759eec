/*
 * Holds one string value, r, from the server's reply.
 */
package com.obnorel.android.api.result;

/**
 * 发送验证码前的第一步
 */
public class GetComRResult {

    private String r;

    public String getR() {
        return r;
    }
}
