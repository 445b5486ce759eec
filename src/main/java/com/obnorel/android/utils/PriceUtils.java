/*
 * Turns prices into display text with shared DecimalFormat patterns, adding the yuan sign U+00A5
 * in the WithPrefix methods. The list overload reduces price steps to one price or a "min~max"
 * span, using only steps flagged shown for the bounds.
 */
package com.obnorel.android.utils;

import android.text.TextUtils;

import com.obnorel.android.model.PriceRange;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class PriceUtils {


    /**
     * Groups thousands and always keeps two decimals: 1234.5 becomes "1,234.50".
     */
    static DecimalFormat formatter = new DecimalFormat("#,##0.00");
    /**
     * Same two fixed decimals without grouping: 1234.5 becomes "1234.50".
     */
    static DecimalFormat formatterV2 = new DecimalFormat("###0.00");
    /**
     * Grouped, with no decimal digits.
     */
    static DecimalFormat formatterV3 = new DecimalFormat("#,##0");
    /**
     * At most two decimals, with trailing zeros dropped: 12.5 becomes "12.5" and 12.0 becomes
     * "12".
     */
    static DecimalFormat formatterV4 = new DecimalFormat("###0.##");


    /**
     * 价格，显示￥符号,并且支持千位分隔符,并保留2位数小数点
     */
    public static String getFormatPriceWithPrefix(double price) {
        return '\u00A5' + getFormatPrice(price);
    }

    /**
     * 价格，显示￥符号,为空时显示0.00
     * @param price 字符串价格
     */
    public static String getFormatPriceWithPrefix(String price) {
        // The text is neither parsed nor reformatted; only null or empty becomes "0.00".
        if (TextUtils.isEmpty(price)) {
            price = "0.00";
        }
        return '\u00A5' + price;
    }

    /**
     * 价格，显示￥符号,最多保留2位数小数点
     */
    public static String getFormatPriceNotDotSplitWithPrefix(double price) {
        // new BigDecimal(double) keeps the exact binary value, then DecimalFormat's default
        // HALF_EVEN rounding trims it to at most two decimals.
        return '\u00A5' + formatterV4.format(new BigDecimal(price));
    }

    /**
     * At least one element is required, since lists of size 0 or 1 go straight to list.get(0).
     * Otherwise min and max are found over shown steps, with 0 meaning not yet set. Example: shown
     * steps at 12.5, 10 and 11 with no type 1 or 2 give "¥10.00~12.50".
     */
    public static String getFormatPriceWithPrefix(List<PriceRange> list) {
        // A single step is formatted even when it is not flagged shown.
        if (list.size() <= 1) {
            return '\u00A5' + getFormatPrice(list.get(0).getPrice());
        }
        float min = 0, max = 0;
        for (PriceRange priceRange : list) {
            if (!priceRange.isShow()) {
                continue;
            }
            // Because 0 doubles as "not set", a step priced 0 never becomes either bound.
            if (min == 0 || min > priceRange.getPrice()) {
                min = priceRange.getPrice();
            }
            if (max == 0 || max < priceRange.getPrice()) {
                max = priceRange.getPrice();
            }
        }

        boolean hasTwo = false;
        boolean hasOne = false;
        float two = 0;
        float one = 0;
        for (PriceRange priceRange : list) {
            if (!priceRange.isShow()) {
                continue;
            }
            // Keeps the price of the last shown step of type 2 and of type 1; when both exist they
            // replace the scanned bounds, so type 2 at 9 and type 1 at 13 give "¥9.00~13.00".
            if (priceRange.getPriceType() == 2) {
                two = priceRange.getPrice();
                hasTwo = true;
            }
            if (priceRange.getPriceType() == 1) {
                one = priceRange.getPrice();
                hasOne = true;
            }
        }
        if (hasTwo && hasOne) {
            min = two;
            max = one;
        }
        // With no nonzero shown price, or equal bounds, the first element's price is printed
        // instead of a span.
        if (min == 0 || min == max) {
            return '\u00A5' + getFormatPrice(list.get(0).getPrice());

        } else {
            return '\u00A5' + getFormatPrice(min) + '~' + getFormatPrice(max);
        }
    }

    /**
     * 价格，支持千位分隔符,并保留2位数小数点
     */
    public static String getFormatPrice(double price) {
        return formatter.format(new BigDecimal(price));
    }

    /**
     * 价格，支持千位分隔符,并保留2位数小数点
     * @param str 字符串价格
     */
    public static String getFormatPrice(String str) {
        // new BigDecimal(String) throws NumberFormatException for non-numeric text; nothing here
        // catches it.
        return formatter.format(new BigDecimal(str));
    }

    /**
     * 价格，不支持千位分隔符,并保留2位数小数点
     */
    public static String getFormatPriceDotSplit(double price) {
        return formatterV2.format(new BigDecimal(price));
    }

    /**
     * 价格，不要小数点
     */
    public static String getFormatPriceZ(double price) {
        return formatterV3.format(new BigDecimal(price));
    }

    /**
     * 价格，最多保留2位数小数点
     */
    public static String getFormatPriceNotDotSplit(double price) {
        return formatterV4.format(new BigDecimal(price));
    }


}
