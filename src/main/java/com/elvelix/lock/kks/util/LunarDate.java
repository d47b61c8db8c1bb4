/*
 * Converts a Gregorian date to its lunar month and day by table lookup. The constructor turns the
 * date into a UTC day number and finds the lunar year from that year's new-year offset. It then
 * walks the year's months, 29 or 30 days each, until the remaining offset fits, and toString
 * spells the result with the name arrays. Only the calendar's year, month and day fields are read,
 * so its time and time zone do not matter.
 */
package com.elvelix.lock.kks.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历日期对应的农历月日（1900 至 2100 年），toString 如 "闰二月初十"、"腊月廿三"。
 */
public class LunarDate {

    /**
     * Entry 0 of YEAR_INFO belongs to this year; lunar year y uses entry y - 1900.
     */
    private static final int FIRST_YEAR = 1900;

    /**
     * 每个农历年一项：bit 17 起为正月初一在公历年内的天数（1 月 1 日为 0），bit 13-16 为闰月（0 无闰月），
     * bit i 为该年第 i 个月（含闰月，按先后顺序）是否大月（30 天）。
     */
    private static final int[] YEAR_INFO = {
            0x3d16d2, 0x620752, 0x4c0ea5, 0x38b64a, 0x5c064b, 0x440a9b, 0x309556, 0x56056a,
            0x400b59, 0x2a5752, 0x500752, 0x3adb25, 0x600b25, 0x480a4b, 0x32b4ab, 0x5802ad,
            0x42056b, 0x2c6b69, 0x520da9, 0x3efd92, 0x640e92, 0x4c0d25, 0x36da4d, 0x5c0a56,
            0x4602b6, 0x2e95b5, 0x5606d4, 0x400ea9, 0x2c5e92, 0x500e92, 0x3acd26, 0x5e052b,
            0x480a57, 0x32b2b6, 0x580b5a, 0x4406d4, 0x2e6ec9, 0x520749, 0x3cf693, 0x620a93,
            0x4c052b, 0x34ca5b, 0x5a0aad, 0x46056a, 0x309b55, 0x560ba4, 0x400b49, 0x2a5a93,
            0x500a95, 0x38f52d, 0x5e0536, 0x480aad, 0x34b5aa, 0x580db2, 0x440da4, 0x2e7d49,
            0x540d4a, 0x3d0a95, 0x600a97, 0x4c0556, 0x36cab5, 0x5a0ad5, 0x4606d2, 0x308ea5,
            0x560ea5, 0x40064a, 0x286c97, 0x4e0a9b, 0x3af55a, 0x5e056a, 0x480b69, 0x34b752,
            0x5a0b52, 0x420b25, 0x2c964b, 0x520a4b, 0x3d14ab, 0x6002ad, 0x4a056d, 0x36cb69,
            0x5c0da9, 0x460d92, 0x309d25, 0x560d25, 0x415a4d, 0x640a56, 0x4e02b6, 0x38e5b5,
            0x5e06d5, 0x480ea9, 0x34be92, 0x5a0e92, 0x440d26, 0x2c6a56, 0x500a57, 0x3d14d6,
            0x62035a, 0x4a06d5, 0x36aec9, 0x5c0749, 0x460693, 0x2e952b, 0x54052b, 0x3e0a5b,
            0x2a555a, 0x4e056a, 0x38fb55, 0x600ba4, 0x4a0b49, 0x32ba93, 0x580a95, 0x42052d,
            0x2c8a6d, 0x500ab5, 0x3d35aa, 0x6205d2, 0x4c0da5, 0x36dd4a, 0x5c0e4a, 0x460c95,
            0x30952e, 0x540556, 0x3e0ab5, 0x2a55b2, 0x5006d2, 0x38cea5, 0x5e0f25, 0x4a064a,
            0x32ac97, 0x5604ab, 0x40055b, 0x2c6ad6, 0x520b69, 0x3d7752, 0x620b52, 0x4c0b25,
            0x36da4b, 0x5a0a4b, 0x4404ab, 0x2ea55b, 0x5405ad, 0x3e0b6a, 0x2a5b52, 0x500d92,
            0x3afd25, 0x5e0d25, 0x480a55, 0x32b4ad, 0x5804b6, 0x4005b5, 0x2c6daa, 0x520ec9,
            0x3f1e92, 0x620e92, 0x4c0d26, 0x36ca56, 0x5a0a57, 0x4404d6, 0x2e86d5, 0x540755,
            0x400749, 0x286e93, 0x4e0693, 0x38f52b, 0x5e052b, 0x460a5b, 0x32b55a, 0x58056a,
            0x420b65, 0x2c974a, 0x520b49, 0x3d1a95, 0x620a95, 0x4a052d, 0x34caad, 0x5a0ab5,
            0x4605aa, 0x2e8ba5, 0x540da5, 0x400d4a, 0x2a7c95, 0x4e0c96, 0x38f94e, 0x5e0556,
            0x480ab5, 0x32b5b2, 0x5806d2, 0x420ea5, 0x2e8e4a, 0x50068b, 0x3b0c97, 0x6004ab,
            0x4a055b, 0x34cad6, 0x5a0b6a, 0x460752, 0x309725, 0x540b45, 0x3e0a8b, 0x28549b,
            0x4e04ab
    };

    /**
     * Indexed by month - 1; the last two entries are the traditional names of months 11 and 12.
     */
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * TENS is picked by day / 10 and DIGITS by day % 10 - 1, so day 23 gives TENS[2] + DIGITS[2].
     * Multiples of ten use WHOLE_TENS instead.
     */
    private static final String[] TENS = {"初", "十", "廿"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] WHOLE_TENS = {"初十", "二十", "三十"};

    /**
     * month runs 1-12 in lunar order. For a leap month, it holds the number of the month being
     * repeated, and leapMonth is set.
     */
    private int month;
    private boolean leapMonth;
    private int day;

    public LunarDate(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same convention epochDay passes on to
        // GregorianCalendar.
        long date = epochDay(year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // 正月初一之前的日子属于上一个农历年
        if (date < newYearDay(year)) {
            year--;
        }
        // A lunar year outside the table indexes outside YEAR_INFO and throws
        // ArrayIndexOutOfBoundsException. This includes a date in early 1900 before that year's
        // new year, which gives index -1.
        int info = YEAR_INFO[year - FIRST_YEAR];
        // A nonzero leap value L marks month index L as the leap month that follows month L, so
        // that year has 13 months to walk.
        int leap = (info >> 13) & 0xf;
        int offset = (int) (date - newYearDay(year));
        // Worked example: take leap 2, offset 75, and first three months of 30, 29 and 30 days.
        // Then 75-30 = 45 and 45-29 = 16, and 16 < 30 at i = 2, so leapMonth is true, month is 2
        // and day is 17.
        for (int i = 0; ; i++) {
            int days = ((info >> i) & 1) == 1 ? 30 : 29;
            if (offset < days) {
                leapMonth = leap != 0 && i == leap;
                // Indexes after the leap month shift down by one so numbering stays 1-12; with
                // leap 2, index 1 is month 2 and index 3 is month 3.
                month = (leap != 0 && i >= leap) ? i : i + 1;
                day = offset + 1;
                return;
            }
            offset -= days;
        }
    }

    private static long newYearDay(int year) {
        // The bits from 17 upward are a day count added to January 1, so an offset of 30 puts the
        // new year on January 31.
        return epochDay(year, Calendar.JANUARY, 1) + (YEAR_INFO[year - FIRST_YEAR] >> 17);
    }

    private static long epochDay(int year, int month, int day) {
        // UTC has no daylight-saving shifts, so every midnight is an exact multiple of a day's
        // milliseconds and the division yields whole days. Dates before 1970 give negative but
        // still exact values.
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() drops the current time of day so the result is exactly midnight.
        utc.clear();
        utc.set(year, month, day);
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }

    @Override
    public String toString() {
        // day runs 1-30, so the indexes stay in range. Day 10 gives WHOLE_TENS[0] and day 21 gives
        // TENS[2] + DIGITS[0].
        String dayText = day % 10 == 0 ? WHOLE_TENS[day / 10 - 1] : TENS[day / 10] + DIGITS[day % 10 - 1];
        return (leapMonth ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + dayText;
    }
}
