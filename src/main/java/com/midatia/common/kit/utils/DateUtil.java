package com.midatia.common.kit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 服务器时间格式, e.g. "2017-03-08 14:05:00".
     */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static Date stringToDate(String date) {
        return stringToDate(date, DEFAULT_PATTERN);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date stringToDate(String date, String pattern) {
        try {
            // A new format is made on each call, since SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getDateStr(long millis, String pattern) {
        return dateToString(new Date(millis), pattern);
    }

    /**
     * 相对时间 for list rows: 刚刚 under a minute, then minutes, hours and days (under 7 days) ago,
     * else the date as yyyy-MM-dd. Unparsable text is returned as it is.
     */
    public static String getFormatTime(String time) {
        Date date = stringToDate(time);
        if (date == null) {
            return time;
        }
        // A time in the future gives a negative diff and shows as 刚刚.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division rounds down: 119 seconds ago shows as 1分钟前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            // Example: 6 days 23 hours ago gives 6天前. At 7 days or more it falls through to the
            // date.
            return diff / DAY + "天前";
        }
        return dateToString(date, "yyyy-MM-dd");
    }
}
