package com.github.obsessive.library.base;

import android.app.Application;
import android.content.Context;

/**
 * Stands in for the base library's application class: it keeps the application Context in a
 * static field that helpers (ToastUtils, SystemUtils) read.
 */
public class BaseApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
