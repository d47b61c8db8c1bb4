/*
 * Byte-to-text and empty-string helpers.
 */
package com.common.log;

import java.nio.charset.StandardCharsets;

/**
 * 字节与字符串转换
 */
public class HexUtil {

    /**
     * @return the bytes read as text, without the padding (NUL bytes, spaces) around it
     */
    public static String bytesToString(byte[] bytes) {
        // trim removes every char up to U+0020 at both ends, which also covers tabs and newlines.
        return new String(bytes, StandardCharsets.UTF_8).trim();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
