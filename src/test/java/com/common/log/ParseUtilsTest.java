/*
 * Checks that parseDouble keeps the fractional part and returns 0 for text that is not a number.
 */
package com.common.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParseUtilsTest {

    @Test
    public void aDecimalKeepsItsFraction() {
        assertEquals(12.5, ParseUtils.parseDouble("12.5"), 0);
        assertEquals(0, ParseUtils.parseDouble("twelve"), 0);
    }
}
