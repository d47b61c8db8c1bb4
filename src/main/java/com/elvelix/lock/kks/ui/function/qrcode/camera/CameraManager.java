/*
 * Runs the first back-facing camera for code scanning. openDriver opens it and attaches the
 * preview surface, and startPreview begins the frames. requestPreviewFrame arms a one-shot
 * callback that posts exactly one frame to the given handler, so a decoder must ask again for
 * every frame it wants. stopPreview and closeDriver undo these steps; all state is guarded by the
 * object's lock except inside the frame callback itself.
 */
package com.elvelix.lock.kks.ui.function.qrcode.camera;

import android.app.Application;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的后置摄像头：竖屏预览，按请求把一帧预览数据交给解码线程，开关手电筒。
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    /**
     * 下一帧预览交给谁、用哪个消息码；交出一帧后清空，等下一次请求。
     */
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Copied to a local first, so the null check and the send use the same handler even if
            // stopPreview clears the field in between.
            Handler handler = previewHandler;
            if (handler != null) {
                // arg1、arg2 是这一帧的宽高（摄像头横向的像素）
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    /**
     * 摄像头用 android.hardware.Camera 直接打开，不需要 application 里的什么。
     */
    public CameraManager(Application application) {
    }

    /**
     * A repeated call reuses the open camera and only resets the surface, orientation and
     * resolution.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                // Camera.open returns null when the device has no back-facing camera.
                throw new IOException("No back-facing camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        // 界面是竖屏，摄像头是横向的
        theCamera.setDisplayOrientation(90);
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        // Set only here, so getCameraResolution and the frame messages depend on openDriver having
        // run.
        cameraResolution = new Point(size.width, size.height);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // previewing is reset so that after a reopen, startPreview starts the preview again.
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
        // Any pending handler is cleared even when preview was not running, so no frame is
        // delivered after a stop.
        previewHandler = null;
    }

    /**
     * 下一帧预览以消息 what 发给 handler：obj 是 YUV 数据，arg1、arg2 是宽高。
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // Requests are ignored unless preview is running; in that case the handler receives no
        // message and must ask again.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // The full parameter set is read, changed and written back, because Camera applies
            // settings only through setParameters.
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * 预览分辨率（横向：x 宽、y 高）；打开摄像头前为 null。
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }
}
