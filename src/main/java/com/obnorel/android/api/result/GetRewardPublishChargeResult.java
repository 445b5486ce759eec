/*
 * Holds three double amounts: need_recharge_money, will_back_money and balance. Each is read and
 * written on its own, and no relation between them is enforced here.
 */
package com.obnorel.android.api.result;

public class GetRewardPublishChargeResult {
    /**
     * As doubles, these amounts carry binary rounding error; for example, 0.1 + 0.2 does not equal
     * 0.3 exactly.
     */
    private double need_recharge_money;

    private double will_back_money;

    private double balance;

    public double getNeed_recharge_money() {
        return need_recharge_money;
    }

    public void setNeed_recharge_money(double need_recharge_money) {
        this.need_recharge_money = need_recharge_money;
    }

    public double getWill_back_money() {
        return will_back_money;
    }

    public void setWill_back_money(double will_back_money) {
        this.will_back_money = will_back_money;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
