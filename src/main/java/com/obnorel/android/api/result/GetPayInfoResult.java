/*
 * Holds three strings, payParams, payOrderId and orderStr, each with its own getter and setter.
 * None of them is validated or derived here, and each stays null until set.
 */
package com.obnorel.android.api.result;

public class GetPayInfoResult {
    private String payParams;
    private String payOrderId;
    private String orderStr;

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }
}
