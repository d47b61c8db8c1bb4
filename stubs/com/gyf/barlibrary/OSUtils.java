package com.gyf.barlibrary;

import android.os.Build;

/**
 * Stand-in for ImmersionBar's OSUtils: tells whether the device runs Huawei's EMUI 3.1, whose
 * navigation bar can be hidden by the user.
 */
public class OSUtils {

    public static boolean isEMUI3_1() {
        String version = "";
        try {
            version = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, "ro.build.version.emui", "");
        } catch (Exception e) {
            // No system properties: not EMUI.
        }
        // Unlike ImmersionBar, this stub also requires a HUAWEI manufacturer.
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && version.contains("EmotionUI_3.1");
    }
}
