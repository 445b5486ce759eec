/*
 * Formats an int with the default locale's grouping, e.g. 1234567 as "1,234,567".
 */
package com.obnorel.android.utils;

import java.text.DecimalFormat;

public class NumberUtils {

    static DecimalFormat formatter = new DecimalFormat("#,###,###.##");

    public static String formatNumber(int number) {
        return formatter.format(number);
    }
}
