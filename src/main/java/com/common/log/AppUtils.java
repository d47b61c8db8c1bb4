/*
 * Reads the running app's version name from the package manager, using BaseApplication.context.
 */
package com.common.log;

import android.content.Context;
import android.content.pm.PackageManager;

import com.github.obsessive.library.base.BaseApplication;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * @return the versionName of this app's package
     */
    public static String getVersionName() throws PackageManager.NameNotFoundException {
        Context context = BaseApplication.context;
        // Flag 0 requests only the basic package info, which already includes versionName.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
