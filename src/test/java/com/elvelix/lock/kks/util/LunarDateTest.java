/*
 * Checks that LunarDate's toString gives the lunar month and day in Chinese for given Gregorian
 * dates, including leap months and dates early in a Gregorian year.
 */
package com.elvelix.lock.kks.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class LunarDateTest {

    /**
     * The month is 1-based here and shifted to GregorianCalendar's 0-based month, so lunar(2024,
     * 2, 10) means 10 February 2024.
     */
    private static String lunar(int year, int month, int day) {
        return new LunarDate(new GregorianCalendar(year, month - 1, day)).toString();
    }

    @Test
    public void lunarMonthAndDayOfGregorianDates() {
        assertEquals("正月初一", lunar(2024, 2, 10));
        assertEquals("正月初十", lunar(2024, 2, 19));
        assertEquals("正月二十", lunar(2024, 2, 29));
        // 闰月
        assertEquals("闰二月初一", lunar(2023, 3, 22));
        assertEquals("闰冬月初一", lunar(2033, 12, 22));
        // 正月初一之前属于上一个农历年
        assertEquals("腊月廿九", lunar(2025, 1, 28));
        assertEquals("冬月廿五", lunar(2000, 1, 1));
    }
}
