/*
 * Runs the checks in a fixed order, so a password that breaks several rules reports the earliest
 * one.
 */
package com.common.log;

import java.util.Arrays;
import java.util.List;

/**
 * 密码规则校验
 */
public class PasswordChecker {

    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 16;
    private static final List<String> UNSAFE_LIST = Arrays.asList(
            "123456", "654321", "111111", "000000", "888888", "12345678", "password");

    /**
     * Checks the password typed for an account: 6 to 16 letters or digits, not a common password
     * and not the account itself.
     *
     * @return 0 when it passes, else the first rule broken: 1 empty, 2 length, 3 other characters,
     *         4 unsafe
     */
    public static int check(String account, String password) {
        if (HexUtil.isEmpty(password)) {
            return 1;
        }
        if (password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            return 2;
        }
        // String.matches requires the whole string to fit the pattern, so abc12! returns 3.
        if (!password.matches("[A-Za-z0-9]+")) {
            return 3;
        }
        // The common-password list is compared case-insensitively, so Password is rejected, but
        // the account is compared exactly, so the account in another case passes.
        if (UNSAFE_LIST.contains(password.toLowerCase()) || password.equals(account)) {
            return 4;
        }
        return 0;
    }
}
