/*
 * Checks by pattern alone: 13800000000 passes, while 12800000000 and the ten-digit 1380000000
 * fail.
 */
package com.common.log;

/**
 * 手机号校验
 */
public class PhoneNumberValidator {

    /**
     * @return true for an 11-digit mobile number starting 13 to 19
     */
    public static boolean isValid(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
