/*
 * Shows short or long toasts through one shared Toast that is created lazily from
 * BaseApplication.context. Each new message replaces the text of the toast on screen instead of
 * queueing another. Calls from any thread other than the main thread are dropped without showing
 * anything.
 */
package com.common.log;

import android.os.Looper;
import android.widget.Toast;

import com.github.obsessive.library.base.BaseApplication;

/**
 * 显示通用Toast
 * 
 */
public class ToastUtils {

    /**
     * Reused for every message and never cleared, so its duration stays at whatever the last call
     * set.
     */
    private static Toast toast;

    private static void initToast() {
        // Created on first use. The main-thread check in each caller runs before this, so it is
        // always built on the main thread.
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.context, "",
                    Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(int resId) {

        // Toasts must be created and shown on a Looper thread, so background calls return without
        // showing anything.
        boolean isMainThread = isMainThread();
        if (!isMainThread) {
            return;
        }

        initToast();
        // Resolves the string resource through the shared toast's context.
        toast.setText(resId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(String content) {

        boolean isMainThread = isMainThread();
        if (!isMainThread) {
            return;
        }

        initToast();
        toast.setText(content);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongToast(String content) {
        boolean isMainThread = isMainThread();
        if (!isMainThread) {
            return;
        }

        initToast();
        toast.setText(content);
        // showToast sets the short duration back on the shared toast.
        toast.setDuration(Toast.LENGTH_LONG); // 显示较长时间
        toast.show();
    }

    /**
     * 判断当前调用线程是否为主线程
     * 
     * @return
     */
    public static boolean isMainThread() {
        // Compares the current thread id with the id of the thread that owns the main Looper.
        long id = Thread.currentThread().getId();
        long mainId = Looper.getMainLooper().getThread().getId();
        return id == mainId;
    }
}
