/*
 * Runs zxing decoding on its own thread. run() prepares a Looper and builds a Handler on this
 * thread, and getHandler() blocks on a latch until that Handler exists. Senders post message 276
 * with the frame bytes in obj and the frame width and height in arg1 and arg2. Each frame is
 * rotated, cropped to the activity's crop rectangle and decoded with the format list chosen by the
 * scan mode. The outcome is posted to the activity's handler, and message 306 quits the loop,
 * which ends the thread.
 */
package com.elvelix.lock.kks.ui.function.qrcode.decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvelix.lock.kks.ui.function.qrcode.CaptureActivity;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：收到预览帧（276）就按扫码框和扫码模式识别，把结果告诉 CaptureActivityHandler：
 * 成功 296（obj 为文字），失败 286；收到 306 退出。
 */
public class DecodeThread extends Thread {

    private final CaptureActivity activity;
    /**
     * Counted down once in run(), right after handler is assigned, so a getHandler() caller on
     * another thread sees a non-null handler. If the thread is never started, getHandler() waits
     * indefinitely.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * 等到线程里的 Handler 建好再返回。
     */
    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The no-argument Handler binds to the Looper prepared just above, so handleMessage runs
        // on this decode thread, not on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 276) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == 306) {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerReady.countDown();
        Looper.loop();
    }

    /**
     * 预览帧是横向的，界面是竖屏：先把亮度平面顺时针转 90 度，再截取扫码框（竖屏坐标）。
     */
    private void decode(byte[] data, int width, int height) {
        // Pixel (x, y) of the width x height landscape frame moves to row x, column height-1-y of
        // a buffer that is height wide and width tall. For example, with width 4 and height 3,
        // source (0,0) lands at index 0*3+3-0-1 = 2, the top-right corner. Only the first
        // width*height bytes of data, the luminance plane, are read.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // 扫码框由界面尺寸换算而来，取它与整帧的交集，免得取整后越出帧外
        Rect rect = new Rect(0, 0, height, width);
        Rect cropRect = activity.getCropRect();
        if (cropRect != null) {
            // Rect.intersect leaves rect unchanged when the two rectangles do not overlap, so a
            // crop rectangle entirely outside the frame decodes the whole frame.
            rect.intersect(cropRect);
        }
        // Width and height are passed swapped because the rotated buffer is height pixels wide and
        // width pixels tall.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                rect.left, rect.top, rect.width(), rect.height(), false);
        // Scan mode 10005 selects the one-dimensional list; every other value decodes QR codes
        // only.
        String text = BitmapDecoder.decode(source,
                activity.getScanMode() == 10005 ? BitmapDecoder.BARCODE_FORMATS : BitmapDecoder.QR_CODE_FORMATS);

        Handler resultHandler = activity.getHandler();
        // When the activity has no handler, the result of this frame is dropped.
        if (resultHandler != null) {
            if (text != null) {
                Message.obtain(resultHandler, 296, text).sendToTarget();
            } else {
                Message.obtain(resultHandler, 286).sendToTarget();
            }
        }
    }
}
