/*
 * Gives the current time as picker-ready text.
 */
package com.common.widget.Calendar.util;

import com.common.log.DateUtils;

import java.util.Date;

public class CalendarUtils {

    /**
     * Now, to the minute, in the form the date-time picker reads and writes: "2018-03-05 14:07".
     */
    public static String getCurrentTime() {
        // Uses the default time zone; the empty fallback never applies, since a new Date is never
        // null.
        return DateUtils.dateToString(DateUtils.TIME_PATTERN, new Date(), "");
    }
}
