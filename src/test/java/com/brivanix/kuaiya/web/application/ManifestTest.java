package com.brivanix.kuaiya.web.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.brivanix.kuaiya.ws.component.screen_projection.strategy.RecordStrategy;
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.WebStrategy;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    /** A phone refuses, whatever the user answers, each permission the manifest doesn't name. */
    @Test
    public void theManifestNamesEveryPermissionTheCodeAsksForAndTheProjectionServicesType() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        List<String> declared = Arrays.asList(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String asked : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.REQUEST_DELETE_PACKAGES,
                Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION,
                // and those the calls need: the share session's locks, the Wi-Fi Direct group and hotspot
                Manifest.permission.WAKE_LOCK, Manifest.permission.CHANGE_WIFI_STATE}) {
            assertTrue(asked, declared.contains(asked));
        }
        for (Class<?> service : new Class<?>[]{WebStrategy.class, RecordStrategy.class}) {
            ServiceInfo info = pm.getServiceInfo(new ComponentName(app, service), 0);
            assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, info.getForegroundServiceType());
        }
    }
}
