/*
 * Holds one string value, a, from the server's reply.
 */
package com.obnorel.android.api.result;

/**
 * 发送验证码前的第二步
 */
public class GetComPResult {

    private String a;

    public String getA() {
        return a;
    }
}
