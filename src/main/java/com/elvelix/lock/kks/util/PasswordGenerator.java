/*
 * Derives numeric passwords that change every hour from a seed. generate hashes the seed together
 * with the hour index. The other two methods report how many seconds of that hour remain and its
 * clock range, so a caller can show when the password expires.
 */
package com.elvelix.lock.kks.util;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 离线临时密码：时间按整小时分成时段，同一种子在同一时段内得到同一密码。
 * 时间戳均以秒计。
 */
public class PasswordGenerator {

    /**
     * 一个时段的长度（秒）。
     */
    private static final long PERIOD_SECONDS = 60 * 60;

    /**
     * 种子与时段序号拼接后取 md5，再取其数值的末 length 位十进制数，不足补 0。
     */
    public static String generate(String seed, long timestamp, int length) {
        // Worked example: timestamp 7300 is in period 7300 / 3600 = 2, so the hashed text is seed
        // + "2". The 32 hex digits are then read as one unsigned number.
        BigInteger hash = new BigInteger(AppUtils.md5(seed + (timestamp / PERIOD_SECONDS)), 16);
        // mod 10^length keeps the last length decimal digits; with length 6, a remainder of 42 is
        // padded below to "000042". Length 0 returns "0".
        String digits = hash.mod(BigInteger.TEN.pow(length)).toString();
        StringBuilder password = new StringBuilder();
        for (int i = digits.length(); i < length; i++) {
            password.append('0');
        }
        return password.append(digits).toString();
    }

    /**
     * 当前时段还剩的秒数。
     */
    public static long getValidSeconds(long timestamp) {
        // Worked example: timestamp 7300 leaves 3600 - 100 = 3500 seconds. At an exact hour
        // boundary, the full 3600 is returned.
        return PERIOD_SECONDS - timestamp % PERIOD_SECONDS;
    }

    /**
     * 当前时段的起止时刻，如 "14:00-15:00"（本地时区）。
     */
    public static String getValidPeriod(long timestamp) {
        // Periods start on whole hours of epoch seconds, and the times are formatted in the
        // default zone. In a zone with a half-hour offset, the range therefore reads like
        // 14:30-15:30.
        long start = timestamp - timestamp % PERIOD_SECONDS;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(start * 1000)) + "-" + format.format(new Date((start + PERIOD_SECONDS) * 1000));
    }
}
