/*
 * Posts activity.finish() to the main looper five minutes ahead and pushes that deadline back on
 * every onActivity(). Timing starts in the constructor. onPause and shutdown remove the pending
 * task, and onResume restarts the full 300000 ms.
 */
package com.elvelix.lock.kks.ui.function.qrcode.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页面 5 分钟没有动静就关闭，免得摄像头一直开着。
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /**
     * 有了动静，从头计时。
     */
    public void onActivity() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finishTask);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
