/*
 * Holds one static blank test, so both null and "  " give true.
 */
package com.elvelix.lock.kks.jpush;

/**
 * 推送消息的辅助方法。
 */
public class JPushUtils {

    /**
     * 推送附带的字段为 null 或只有空白时算空。
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
