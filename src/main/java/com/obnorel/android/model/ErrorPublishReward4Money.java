/*
 * Carries a message text and an integer amount, each with a getter and setter and no other logic.
 */
package com.obnorel.android.model;

public class ErrorPublishReward4Money {

    private String msg;
    /**
     * An int, so it reads 0 when the value was never set.
     */
    private int need_recharge_money;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNeed_recharge_money() {
        return need_recharge_money;
    }

    public void setNeed_recharge_money(int need_recharge_money) {
        this.need_recharge_money = need_recharge_money;
    }
}
