/*
 * Reports a failed payment with a message and a cancel flag, so subscribers can handle a cancel
 * apart from other errors; both are fixed at construction.
 */
package com.obnorel.android.event;

/**
 * @Description: 微信支付失败
 */
public class WXPayErrorEvent {

    private String message;

    private boolean cancel;

    public WXPayErrorEvent(String message, boolean cancel) {
        this.message = message;
        this.cancel = cancel;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancel() {
        return cancel;
    }
}
