package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface: the alias is recorded, nothing is sent.
 */
public class JPushInterface {

    private static String alias;

    /**
     * Only keeps the alias; unlike JPush, nothing is registered with the push service and no
     * result is reported back.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
