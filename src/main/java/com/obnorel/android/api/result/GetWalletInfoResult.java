/*
 * Holds three double values, balance, yesterday_answer_income and yesterday_share_income, each
 * with its own getter and setter. Nothing here sums them, checks their sign or relates one to
 * another.
 */
package com.obnorel.android.api.result;

public class GetWalletInfoResult {
    /**
     * Being a double, balance is subject to binary rounding, so sums of many small amounts may
     * drift slightly from the exact decimal total.
     */
    private double balance;
    private double yesterday_answer_income;
    private double yesterday_share_income;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getYesterday_answer_income() {
        return yesterday_answer_income;
    }

    public void setYesterday_answer_income(double yesterday_answer_income) {
        this.yesterday_answer_income = yesterday_answer_income;
    }

    public double getYesterday_share_income() {
        return yesterday_share_income;
    }

    public void setYesterday_share_income(double yesterday_share_income) {
        this.yesterday_share_income = yesterday_share_income;
    }
}
