/*
 * Hides the soft keyboard through AppUtils.hideKeyboard when a page closes from its title-bar back
 * button.
 */
package com.elvelix.lock.kks.util;

import android.content.Context;

/**
 * 页面经标题栏返回键关闭时的收尾。
 */
public class PageHelper {

    /**
     * 系统返回键会先收起软键盘，标题栏返回键不会：关闭页面前收起它，免得键盘留在上一个页面上。
     */
    public static void onPageClose(Context context) {
        AppUtils.hideKeyboard(context);
    }
}
