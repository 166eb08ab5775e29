package com.brivanix.kuaiya.web.ui.link.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.share.session.ShareSession;

import com.brivanix.kuaiya.web.ui.link.LinkActivity;
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;

/**
 * Shaking the phone while the app is in front and not linked opens the link screen, when the
 * setting allows it.
 */
public class ShakeToLink implements SensorEventListener {
    public static final ShakeToLink instance = new ShakeToLink();

    // 2.5 g, and at most one shake every 2 seconds.
    private static final float THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private static final long INTERVAL_MILLIS = 2000L;

    private SensorManager sensorManager;
    private long lastShakeTime;

    public synchronized void start(Context context) {
        if (sensorManager != null) {
            return;
        }
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager = manager;
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public synchronized void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (x * x + y * y + z * z < THRESHOLD * THRESHOLD) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastShakeTime < INTERVAL_MILLIS) {
            return;
        }
        lastShakeTime = now;
        BaseActivity activity = ActivityTracker.getBaseActivity();
        if (activity == null || !activity.resumed || activity instanceof LinkActivity
                || !SettingPreferences.getInstance().isShakeToLink()
                || ShareSession.getInstance().hasSharedPaths()) {
            return;
        }
        LinkActivity.launchWithShake(activity, true);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
