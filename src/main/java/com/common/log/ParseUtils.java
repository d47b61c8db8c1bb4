/*
 * Converts between strings and numbers without throwing: parse failures yield the caller's default
 * or 0, and number-to-text calls return String.valueOf.
 */
package com.common.log;

public class ParseUtils {

    /**
     * 将String类型的数据转换为int
     * 
     * @param str
     * @param defaultValue
     * @return result
     */
    public static int parseInt(String str, int defaultValue) {
        // Null or "" returns the default without parsing. "12a" or " 7" also fall back, because
        // Integer.parseInt does not trim, so parseInt("12a", 5) gives 5.
        int result = defaultValue;
        if (str == null || "".equals(str)) {
            return result;
        }
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 将int类型的数据转换为String
     * 
     * @param i
     * @param defaultValue
     * @return result
     */
    public static String intToString(int i, String defaultValue) {
        // String.valueOf cannot throw for an int, so 42 always gives "42".
        String result = defaultValue;
        try {
            result = String.valueOf(i);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 将double类型的数据转换为String
     * 
     * @param i
     * @param defaultValue
     * @return result
     */
    public static String doubleToString(double i, String defaultValue) {
        // Uses Java's double formatting: 1.5 gives "1.5" and 1e7 gives "1.0E7".
        String result = defaultValue;
        try {
            result = String.valueOf(i);
        } catch (Exception e) {
        }
        return result;
    }

    public static float parseFloat(String str, float defaultValue) {
        float result = defaultValue;
        if (str == null || "".equals(str)) {
            return result;
        }
        try {
            // Float.parseFloat trims surrounding whitespace, so " 2.5 " parses to 2.5 where
            // parseInt would fall back.
            result = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Null, empty or non-numeric input all end in the caught exception and return 0. There is no
     * caller default.
     */
    public static long parseLong(String str) {
        long result = 0;
        try {
            result = Long.valueOf(str);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Null throws NullPointerException and bad text throws NumberFormatException; both are caught
     * and return 0.
     */
    public static double parseDouble(String str) {
        double result = 0;
        try {
            result = Double.valueOf(str);
        } catch (Exception e) {
            return 0l;
        }
        return result;
    }

}
