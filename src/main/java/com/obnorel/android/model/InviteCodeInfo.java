/*
 * Read-only invite data: the code, the total and used counts of the first-order offer, and a
 * discount price held as a double.
 */
package com.obnorel.android.model;

/**
 * 邀请码及首单特惠次数
 */
public class InviteCodeInfo {

    private String code;
    private int times;
    private int times_used;
    private double userDiscountPrice;

    public String getCode() {
        return code;
    }

    public int getTimes() {
        return times;
    }

    public int getTimes_used() {
        return times_used;
    }

    public double getUserDiscountPrice() {
        return userDiscountPrice;
    }
}
