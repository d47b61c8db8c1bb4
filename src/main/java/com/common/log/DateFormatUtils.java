/*
 * Turns epoch milliseconds into yyyy-MM-dd HH:mm text in the default time zone.
 */
package com.common.log;

import java.util.Date;

/**
 * 显示用的日期格式
 */
public class DateFormatUtils {

    public static String formatDate(long millis) {
        return DateUtils.dateToString(DateUtils.DATE_FORMAT, new Date(millis), "");
    }
}
