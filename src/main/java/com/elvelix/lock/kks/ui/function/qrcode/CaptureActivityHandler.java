/*
 * Runs the decode loop on the main thread. The constructor starts a DecodeThread and the camera
 * preview, then asks for one preview frame to be delivered to the decode thread's handler as
 * message 276. A failure reply (286) requests the next frame, a success (296) passes the text and
 * bundle to the activity, and 266 requests a frame again only after a success. quitSynchronously
 * stops the preview, sends 306 to the decode thread, waits up to half a second, and drops any
 * pending replies.
 */
package com.elvelix.lock.kks.ui.function.qrcode;

import android.os.Handler;
import android.os.Message;

import com.elvelix.lock.kks.ui.function.qrcode.camera.CameraManager;
import com.elvelix.lock.kks.ui.function.qrcode.decode.DecodeThread;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    private final CameraManager cameraManager;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starting in SUCCESS lets the guard in restartPreviewAndDecode pass the first frame
        // request.
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // restart preview
            case 266:
                restartPreviewAndDecode();
                break;
            // decode succeeded
            case 296:
                state = State.SUCCESS;
                activity.handleDecodeResult((String) message.obj, message.getData());
                break;
            // decode failed: request the next preview frame
            case 286:
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), 276);
                break;
        }
    }

    public void quitSynchronously() {
        // DONE blocks restartPreviewAndDecode from making any further frame requests.
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), 306);
        quit.sendToTarget();
        try {
            // The wait is bounded to 500 ms, and an interrupt simply moves on to the cleanup.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(296);
        removeMessages(286);
    }

    private void restartPreviewAndDecode() {
        // The guard allows a request only after a success, so a 266 message arriving while a frame
        // is still being decoded (PREVIEW) or after quitting (DONE) does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 276);
        }
    }

}
