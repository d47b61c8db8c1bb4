/*
 * Converts between Date and text with a new SimpleDateFormat on every call, using the default
 * locale and time zone. On null or unreadable input it falls back to a default the caller
 * supplies. toTimestamp builds on stringToDate.
 */
package com.common.log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串互转
 */
public class DateUtils {

    /** Text of the date pickers and of the server's message times. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    /** Text of the date-time pickers. */
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";
    /** The server's key validity dates. */
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** A time as the lock takes it: the digits yyMMddHHmm. */
    public static final String FORMAT_LOCK = "yyMMddHHmm";

    /**
     * @return the date read from text with the pattern, or defaultDate when text does not parse
     */
    public static Date stringToDate(String pattern, String text, Date defaultDate) {
        if (text == null) {
            return defaultDate;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat keeps mutable state.
            // Parsing is lenient by default, so 2018-13-01 00:00 rolls over to January 2019, and
            // any text after a match is ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return defaultDate;
        }
    }

    /**
     * @return the date written with the pattern, or defaultText for a null date
     */
    public static String dateToString(String pattern, Date date, String defaultText) {
        if (date == null) {
            return defaultText;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * @return the milliseconds of the text read with the pattern, or 0 when it does not parse
     */
    public static long toTimestamp(String text, String pattern) {
        Date date = stringToDate(pattern, text, null);
        // A zero result cannot be told apart from the instant 1970-01-01 00:00 UTC.
        return date == null ? 0 : date.getTime();
    }
}
