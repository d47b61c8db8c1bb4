/*
 * Reads screen measures in pixels from the context's resources.
 */
package com.common.log;

import android.content.Context;

/**
 * 屏幕尺寸相关
 */
public class DisplayUtils {

    /**
     * @return the status bar height in pixels, or 0 when the system gives none
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimension, hence the resId
        // check.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
