package com.obnorel.android.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 距今多久: "刚刚", "N分钟前", "N小时前", "N天前", and the date itself from 30 days on. A time
     * that cannot be parsed ("yyyy-MM-dd HH:mm:ss") is returned as given.
     */
    public static String fromToday(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        Date date;
        try {
            // A new SimpleDateFormat per call, as the class is not thread-safe. The text is read
            // in the device's time zone.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime);
        } catch (ParseException e) {
            return dateTime;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A future time gives a negative diff and also reads 刚刚. Integer division rounds down, so
        // 119 minutes gives 1小时前.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
