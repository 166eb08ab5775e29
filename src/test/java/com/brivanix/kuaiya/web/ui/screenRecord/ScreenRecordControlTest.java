package com.brivanix.kuaiya.web.ui.screenRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewListener;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager;
import com.brivanix.kuaiya.web.ui.screenRecord.setting.ScreenRecordPrefs;
import com.brivanix.kuaiya.web.ui.screenRecord.setting.ScreenRecordSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.screen_projection.RequestScreenCaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordControlTest {
    private Application app;

    @Before
    public void initApp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
    }

    private void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void theFloatingPanelCountsDownAsksForTheCaptureAndCanBeCancelledAndClosed() throws Exception {
        ScreenRecordSettingActivity host = Robolectric.buildActivity(ScreenRecordSettingActivity.class).setup().get();
        ActivityTracker.setBaseActivity(host);
        // the system capture prompt is there to be asked for
        Intent capture = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(capture.getComponent());
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(capture.getComponent(), new IntentFilter());
        final ArrayList<String> events = new ArrayList<>();
        ControlViewManager.INSTANCE.setListener(new ControlViewListener() {
            @Override
            public void onControlViewShown() {
                events.add("shown");
            }

            @Override
            public void onControlViewRemoved() {
                events.add("removed");
            }
        });

        ControlViewManager.INSTANCE.showControlView();
        assertTrue(ControlViewManager.INSTANCE.isAttached());
        ControlView panel = (ControlView) overlays().get(overlays().size() - 1);

        panel.findViewById(R.id.fab_record).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_small).getVisibility());
        int withCountDown = overlays().size();
        panel.findViewById(R.id.fab_record).performClick(); // the countdown is cancelled
        assertEquals(withCountDown - 1, overlays().size());
        assertEquals(app.getString(R.string.screen_record_cancel), ShadowToast.getTextOfLatestToast());

        panel.findViewById(R.id.fab_close).performClick();
        assertFalse(ControlViewManager.INSTANCE.isAttached());
        assertEquals("[shown, removed]", events.toString());

        ControlViewManager.INSTANCE.showControlView();
        panel = (ControlView) overlays().get(overlays().size() - 1);
        panel.findViewById(R.id.fab_record).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        idle(100);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(new ComponentName(app, RequestScreenCaptureActivity.class), started.getComponent());
    }

    @Test
    public void aFrameRatePickedInTheSettingsIsSavedOnLeaving() throws Exception {
        ScreenRecordSettingActivity activity = Robolectric.buildActivity(ScreenRecordSettingActivity.class).setup().get();
        idle(200);
        activity.findViewById(R.id.itemview_frameRate).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(4).performClick(); // "20 FPS"
        idle(200);
        activity.onBackPressed();
        assertEquals(20, ScreenRecordPrefs.INSTANCE.getFrameRate());
    }
}
