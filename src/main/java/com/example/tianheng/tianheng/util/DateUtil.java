/*
 * Null-tolerant parsing and formatting of dates with a caller-given pattern in the China locale.
 */
package com.example.tianheng.tianheng.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * "yyyy-MM-dd HH:mm" in milliseconds, or null when the text does not parse.
     */
    public static Long parseToMillis(String time) {
        Date date = parse(time, "yyyy-MM-dd HH:mm");
        return date == null ? null : date.getTime();
    }

    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made on each call because instances are not thread-safe
            // and must not be shared; null text and unparseable text both give null.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date, String pattern) {
        // A null date gives "" rather than throwing.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
