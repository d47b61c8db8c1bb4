package com.github.obsessive.library.utils;

import android.util.Patterns;

/**
 * Stand-in for the obsessive base library's StringUtils.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isUrl(String text) {
        return !isEmpty(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }
}
