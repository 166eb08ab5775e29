package com.brivanix.kuaiya.web.ui.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;
import app.settings.prefs.SettingsPrefs;
import app.share.network.NetworkTypeManager;
import app.webshare.WebShareSdk;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.web.ui.link.selectnetwork.SelectNetworkActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.lang.ref.WeakReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LinkChoicesTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        ReflectionHelpers.setField(WebShareSdk.getInstance(), "appRef", new WeakReference<>(app));
    }

    @Test
    public void pickingAnotherNetworkSavesItAndTellsTheLinkScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkTypeManager.getInstance().setSavedType(0);

        SelectNetworkActivity activity = Robolectric.buildActivity(SelectNetworkActivity.class).setup().get();
        activity.findViewById(R.id.itemview_wifidirect).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, NetworkTypeManager.getInstance().getSavedType());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void eachPrivacyRowSwitchesOneKindOfAccessAndTheTitleSwitchesThemAll() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        View camera = activity.findViewById(R.id.selectitemview_remote_camera);
        assertEquals(activity.getString(R.string.comm_remote_camera), ((TextView) camera.findViewById(R.id.textview_title)).getText().toString());
        ImageView mark = camera.findViewById(R.id.imageview_select);
        Drawable on = mark.getDrawable().getCurrent();
        camera.performClick();
        assertNotSame(on, mark.getDrawable().getCurrent()); // the row shows that it is off
        assertFalse(SettingsPrefs.getInstance().isPrivacyAccessRemoteCamera());
        assertTrue(SettingsPrefs.getInstance().isPrivacyAccessImage());

        activity.findViewById(R.id.titleview).findViewById(R.id.textview_right).performClick();
        assertTrue(SettingsPrefs.getInstance().isPrivacyAccessRemoteCamera());
    }
}
