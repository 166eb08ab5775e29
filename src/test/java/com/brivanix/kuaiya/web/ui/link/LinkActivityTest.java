package com.brivanix.kuaiya.web.ui.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;

import app.device.WifiDirectManager;
import app.share.session.ShareSession;
import app.webshare.WebShareSdk;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.web.ui.link.shake.ShakeToLink;
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

    @Test
    public void aShakeOpensTheLinkScreenWhichTipsOnceAndClosesWhenTheBrowserLinks() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(WebShareSdk.getInstance(), "appRef", new WeakReference<>(app));
        // A Wi-Fi Direct channel opened by an earlier test belongs to that test's framework.
        ReflectionHelpers.setStaticField(WifiDirectManager.class, "instance", null);
        PrivacyActivity front = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        ShakeToLink.instance.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{30f, 0f, 9.8f}).build());
        Intent opened = shadowOf(front).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), opened.getComponent().getClassName());

        LinkActivity link = Robolectric.buildActivity(LinkActivity.class, opened).setup().get();
        assertNotNull(link.findViewById(R.id.layout_link_root));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_middle).performClick();
        assertTrue(SettingPreferences.getInstance().isFirstShakeTipShown());

        ShareSession.getInstance().startSharing("/");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(link.isFinishing());
        ShareSession.getInstance().stopSharing();
    }
}
