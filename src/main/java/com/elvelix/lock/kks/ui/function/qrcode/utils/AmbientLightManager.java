/*
 * Watches the light sensor from construction until close(). It switches the camera torch on when a
 * reading is 45 lux or less and off when it is 450 or more. The wide gap between the two
 * thresholds stops readings that hover near one value from toggling the torch. The listener is
 * registered in the constructor, so callers must call close(), or notifyDecoded(), which does the
 * same, to stop it.
 */
package com.elvelix.lock.kks.ui.function.qrcode.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elvelix.lock.kks.ui.function.qrcode.CaptureActivity;
import com.elvelix.lock.kks.ui.function.qrcode.camera.CameraManager;

/**
 * 扫码时看环境光：太暗打开手电筒，够亮再关上。识别出结果或页面暂停后不再管。
 */
public class AmbientLightManager implements SensorEventListener {

    private static final float TOO_DARK_LUX = 45.0f;
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;

    private final CaptureActivity activity;
    private final SensorManager sensorManager;
    /**
     * Whether this manager last switched the torch on. It starts false, so the first dark reading
     * turns the torch on.
     */
    private boolean dark;

    public AmbientLightManager(CaptureActivity activity) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // A device without a light sensor registers nothing, so the torch is never switched
        // automatically.
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        CameraManager cameraManager = activity.getCameraManager();
        // Readings while the camera is missing or closed are ignored and leave dark unchanged.
        if (cameraManager == null || !cameraManager.isOpen()) {
            return;
        }
        // 只在明暗变了的时候动手电筒，用户用按钮开关过的不会被每个读数改回去
        float lux = event.values[0];
        if (lux <= TOO_DARK_LUX && !dark) {
            dark = true;
            cameraManager.setTorch(true);
        } else if (lux >= BRIGHT_ENOUGH_LUX && dark) {
            dark = false;
            cameraManager.setTorch(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void notifyDecoded() {
        close();
    }

    public void close() {
        sensorManager.unregisterListener(this);
    }
}
