/*
 * Converts between Date and the two layouts yyyy-MM-dd HH:mm:ss and yyyy-MM-dd'T'HH:mm:ss through
 * two shared SimpleDateFormat instances, and measures differences in milliseconds. Parse failures
 * are logged and become null rather than being thrown.
 */
package com.beltara.mdp.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Defaults to type 1, the space-separated layout.
     */
    public static Date parseDateTime(String dateStr) {
        return parseDateTime(dateStr, 1);
    }

    // type 1 selects DATE_TIME_FORMAT, any other value ISO_FORMAT
    public static Date parseDateTime(String dateStr, int type) {

        if (null == dateStr) {
            return null;
        }

        Date date = null;
        try {
            if (type == 1) {
                date = DateUtil.DATE_TIME_FORMAT.parse(dateStr);
            } else {
                date = DateUtil.ISO_FORMAT.parse(dateStr);
            }
        } catch (ParseException e) {
            LogUtil.e("ALCT", "DateUtil------string2Date failed. The error message is " + e.getMessage());
        }
        return date;
    }

    public static Date now() {
        return new Date();
    }

    // type 1 selects DATE_TIME_FORMAT, any other value ISO_FORMAT
    public static String formatDateTime(Date date, int type) {

        if (null == date) {
            return null;
        }

        String result = null;

        if (type == 1) {
            result = DateUtil.DATE_TIME_FORMAT.format(date);
        } else {
            result = DateUtil.ISO_FORMAT.format(date);
        }

        return result;
    }

    public static Date parseDateTime(String dateStr, SimpleDateFormat dateFormat) {
        Date date = null;
        if (dateFormat == null) {
            dateFormat = DateUtil.ISO_FORMAT;
        }
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            LogUtil.e("ALCT", "DateUtil------string2Date failed. The error message is " + e.getMessage());
        }
        return date;
    }

    /**
     * The result is positive when date1 is later: date1 one minute after date2 gives 60000. If
     * either date is missing the result is 0, the same as for equal dates.
     */
    public static long diffMillis(Date date1, Date date2) {
        if (null == date1 || null == date2) {
            return 0;
        }
        return date1.getTime() - date2.getTime();
    }

    /**
     * Both strings are read with the yyyy-MM-dd HH:mm:ss layout, and the result follows the same
     * sign rule as the Date overload.
     */
    public static long diffMillis(String date1, String date2) {
        Date first = DateUtil.parseDateTime(date1, DATE_TIME_FORMAT);
        Date second = DateUtil.parseDateTime(date2, DATE_TIME_FORMAT);
        return first.getTime() - second.getTime();
    }
}
