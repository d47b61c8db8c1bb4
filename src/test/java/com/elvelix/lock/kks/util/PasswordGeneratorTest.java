/*
 * Checks that PasswordGenerator gives the same eight-digit password for one seed anywhere in an
 * hour-long window and a different one in the next window or for another seed, and that the
 * remaining seconds and the period text follow that window.
 */
package com.elvelix.lock.kks.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordGeneratorTest {

    // 2024-05-01 10:00:00 UTC，一个时段的开头
    private static final long WINDOW_START = 1714557600L;

    @Test
    public void sameSeedAndWindowGiveSamePasswordAndNextWindowAnother() {
        String password = PasswordGenerator.generate("123456", WINDOW_START + 10, 8);
        assertTrue(password, password.matches("\\d{8}"));
        assertEquals(password, PasswordGenerator.generate("123456", WINDOW_START + 10, 8));
        assertEquals(password, PasswordGenerator.generate("123456", WINDOW_START + 3599, 8));
        assertNotEquals(password, PasswordGenerator.generate("123456", WINDOW_START + 3600, 8));
        assertNotEquals(password, PasswordGenerator.generate("654321", WINDOW_START + 10, 8));
    }

    @Test
    public void validSecondsRunToTheEndOfTheWindow() {
        // 3600 minus the 10 seconds already gone; at +3599 one second is left, so a window is 3600
        // seconds long.
        assertEquals(3590, PasswordGenerator.getValidSeconds(WINDOW_START + 10));
        assertEquals(1, PasswordGenerator.getValidSeconds(WINDOW_START + 3599));
        String period = PasswordGenerator.getValidPeriod(WINDOW_START + 10);
        assertEquals(period, PasswordGenerator.getValidPeriod(WINDOW_START + 3599));
        assertTrue(period, period.matches("\\d\\d:00-\\d\\d:00"));
    }
}
