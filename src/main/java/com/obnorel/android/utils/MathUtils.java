/*
 * Number formatting and price helpers, using BigDecimal for the arithmetic and a factor of 100
 * between decimal amounts and ints.
 */
package com.obnorel.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

    public static String formatInventory(float amount) {
        // Uses the default locale, so the decimal separator can be a comma.
        return String.format("%.2f", amount);
    }

    public static String getFormatCount(int amount) {
        if (amount > 999)
            return "999+";
        else
            return String.valueOf(amount);
    }

    public static String limitNumberFormat(int amount) {
        if (amount > 99)
            return "99+";
        else
            return String.valueOf(amount);
    }

    public static int priceYuan2Fen(String price) {
        // intValue drops the fraction: "12.345" gives 1234.5 and then 1234.
        return new BigDecimal(price).multiply(new BigDecimal("100")).intValue();
    }

    public static BigDecimal fenToYuan(int price) {
        BigDecimal priceDecimal = new BigDecimal(price + "");
        // The division is exact: 150 gives 1.5.
        return priceDecimal.divide(new BigDecimal(100));

    }

    public static BigDecimal calculateFeeWithPrice(BigDecimal bigDecimal, float commonRate) {
        // commonRate is a percentage: price 100 with rate 0.6 gives 100 × 0.006 = 0.600; the
        // string form keeps the float's binary expansion out.
        return bigDecimal.multiply(new BigDecimal(commonRate + "").divide(new BigDecimal(100)));
    }

    public static BigDecimal sub(BigDecimal price, BigDecimal couponPrice) {
        return price.subtract(couponPrice);
    }

    public static float yardToMeter(float yard) {
        return yard * 0.9144f;
    }

    public static BigDecimal roundUp(BigDecimal price) {
        // UP rounds away from zero, so 1.231 becomes 1.24 and -1.231 becomes -1.24, while
        // roundDown gives 1.23.
        return price.setScale(2, RoundingMode.UP);
    }

    public static BigDecimal roundDown(BigDecimal price) {
        return price.setScale(2, RoundingMode.DOWN);
    }
}
