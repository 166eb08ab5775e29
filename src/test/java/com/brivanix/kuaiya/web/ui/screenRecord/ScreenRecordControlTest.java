package com.brivanix.kuaiya.web.ui.screenRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.ads.AdConfig;
import app.res.drawable.ViewIds;
import app.storage.PathManager;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlView;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewListener;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.paint.PaintView;
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait.PotraitView;
import com.brivanix.kuaiya.web.ui.screenRecord.setting.ScreenRecordPrefs;
import com.brivanix.kuaiya.web.ui.screenRecord.setting.ScreenRecordSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter;
import com.brivanix.kuaiya.ws.component.screen_projection.RequestScreenCaptureActivity;
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection;
import com.brivanix.kuaiya.ws.component.screen_projection.strategy.WebStrategy;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordControlTest {
    private Application app;
    private final List<String> projectionCalls = new ArrayList<>();

    @Before
    public void initApp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        // the system capture prompt is there to be asked for
        Intent prompt = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(prompt.getComponent());
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(prompt.getComponent(), new IntentFilter());
    }

    @After
    public void closePanel() {
        ControlViewManager.INSTANCE.removeCountDownView();
        ControlViewManager.INSTANCE.removeControlView();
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

    /** The user allows the permissions the activity asks for, answered as Android answers. */
    private String allow(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        return names[0];
    }

    /** Picks a row of a settings dialog and returns what the settings row then shows. */
    private String pick(Activity settings, int rowId, int position) throws InterruptedException {
        settings.findViewById(rowId).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(position).performClick();
        idle(200);
        return ((ItemView) settings.findViewById(rowId)).getDesc();
    }

    /** The system capture prompt's answer when allowed: a projection token that takes the calls. */
    private Intent projectionGrant(IMediaProjectionCallback[] system) {
        Binder binder = new Binder();
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    projectionCalls.add(method.getName());
                    if (method.getName().equals("start")) {
                        system[0] = (IMediaProjectionCallback) args[0]; // how the system reaches the projection
                    }
                    Class<?> type = method.getReturnType();
                    return method.getName().equals("asBinder") ? binder : type == boolean.class ? false : type == int.class ? 0 : null;
                });
        binder.attachInterface(token, IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        return new Intent().putExtras(extras);
    }

    /** Counts down, opens the capture prompt from the screen in front and answers it; that screen is in front again after, the panel opened. */
    private void recordFrom(ActivityController<? extends Activity> front, ControlView panel, int answer, Intent data) throws Exception {
        panel.findViewById(R.id.fab_record).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent started = shadowOf(front.get()).getNextStartedActivity();
        assertEquals(new ComponentName(app, RequestScreenCaptureActivity.class), started.getComponent());
        front.pause();
        ActivityController<RequestScreenCaptureActivity> capture = Robolectric.buildActivity(RequestScreenCaptureActivity.class, started).setup();
        shadowOf(capture.get()).receiveResult(shadowOf(capture.get()).getNextStartedActivityForResult().intent, answer, data);
        assertTrue(capture.get().isFinishing());
        capture.pause();
        front.resume();
        capture.stop().destroy();
        idle(300);
        panel.findViewById(R.id.layout_small).performClick();
    }

    @Test
    public void theFloatingPanelCountsDownAsksForTheCaptureAndCanBeCancelledClosedOrRefused() throws Exception {
        ScreenRecordSettingActivity host = Robolectric.buildActivity(ScreenRecordSettingActivity.class).setup().get();
        ActivityTracker.setBaseActivity(host);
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

        // a refused capture prompt leaves the panel ready to try again
        RequestScreenCaptureActivity capture = Robolectric.buildActivity(RequestScreenCaptureActivity.class, started).setup().get();
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        int toasts = ShadowToast.shownToastCount();
        int windows = overlays().size();
        panel.findViewById(R.id.layout_small).performClick();
        panel.findViewById(R.id.fab_record).performClick();
        assertEquals(windows + 1, overlays().size()); // counting down again
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aRecordingEndsCleanlyWithoutAProjectionAndWhenTheSystemEndsIt() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            ActivityController<ScreenRecordSettingActivity> host = Robolectric.buildActivity(ScreenRecordSettingActivity.class).setup();
            ControlViewManager.INSTANCE.showControlView();
            ControlView panel = (ControlView) overlays().get(overlays().size() - 1);
            recordFrom(host, panel, Activity.RESULT_OK, new Intent()); // an answer that gives no projection
            panel.findViewById(R.id.fab_record).performClick(); // stop: no display was made
            idle(300);
            assertEquals(View.GONE, panel.findViewById(R.id.fab_pause).getVisibility());

            IMediaProjectionCallback[] system = new IMediaProjectionCallback[1];
            recordFrom(host, panel, Activity.RESULT_OK, projectionGrant(system));
            MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ScreenProjection.class, "recordStrategy"), "recorder");
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
            system[0].onStop();
            idle(300);
            assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(recorder).getState());
            assertEquals(View.GONE, panel.findViewById(R.id.fab_pause).getVisibility());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void homeRecordsPausesResumesAndStopsWithThePickedSettingsAndListsTheRecording() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true"); // binding creates RecordStrategy, as Android does
        try {
            PathManager.getInstance().release(); // a storage of its own: the new recording is the only one
            AdConfig.Builder ad = new AdConfig.Builder(0, 0); // the ad slot the app registers at start
            ad.setMode(2);
            ad.setTags(new String[]{app.getString(R.string.admob_id_waterflow_first)});
            AdConfig.register(0, ad.build());
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            View recordButton = home.get().findViewById(R.id.imageview_record);
            recordButton.performClick();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, allow(home.get()));
            assertEquals(Manifest.permission.SYSTEM_ALERT_WINDOW, allow(home.get()));
            assertTrue(ControlViewManager.INSTANCE.isAttached());
            assertEquals(View.INVISIBLE, recordButton.getVisibility());
            ControlView panel = (ControlView) overlays().get(overlays().size() - 1);

            panel.findViewById(R.id.fab_setting).performClick();
            home.pause();
            ActivityController<ScreenRecordSettingActivity> settings = Robolectric.buildActivity(ScreenRecordSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            idle(200);
            ((SwitchItemView) settings.get().findViewById(R.id.switchitemview_audio)).findViewById(ViewIds.switchview).performClick();
            assertEquals(Manifest.permission.RECORD_AUDIO, allow(settings.get()));
            String[] size = pick(settings.get(), R.id.itemview_size, 2).split("×");
            assertEquals("8 Mbps", pick(settings.get(), R.id.itemview_bitRate, 1));
            assertEquals("20 FPS", pick(settings.get(), R.id.itemview_frameRate, 4));
            settings.get().onBackPressed();
            settings.pause();
            home.resume();
            settings.stop().destroy();
            assertEquals(View.VISIBLE, panel.getVisibility());

            recordFrom(home, panel, Activity.RESULT_OK, projectionGrant(new IMediaProjectionCallback[1]));
            MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ScreenProjection.class, "recordStrategy"), "recorder");
            ShadowMediaRecorder recording = shadowOf(recorder);
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
            assertEquals(Integer.parseInt(size[0]), recording.getVideoWidth());
            assertEquals(Integer.parseInt(size[1]), recording.getVideoHeight());
            assertEquals(20, recording.getVideoFrameRate());
            assertEquals(8 * 1024 * 1024, recording.getVideoEncodingBitRate());
            assertEquals(MediaRecorder.AudioSource.MIC, recording.getAudioSource());
            File written = new File(recording.getOutputPath());
            assertEquals(PathManager.getInstance().getRootPath(), written.getParent());
            assertTrue(written.createNewFile()); // the recorder's file: Robolectric's recorder writes no bytes

            panel.findViewById(R.id.fab_pause).performClick();
            assertEquals(View.GONE, panel.findViewById(R.id.fab_paint).getVisibility()); // paused
            panel.findViewById(R.id.fab_pause).performClick();
            assertEquals(View.VISIBLE, panel.findViewById(R.id.fab_paint).getVisibility()); // recording again
            panel.findViewById(R.id.fab_record).performClick(); // stop
            idle(300);
            assertEquals(ShadowMediaRecorder.STATE_INITIAL, recording.getState()); // stopped and reset
            assertTrue(projectionCalls.contains("stop")); // the capture ends too
            assertEquals(View.GONE, panel.findViewById(R.id.fab_pause).getVisibility());

            home.pause().resume(); // the user comes back to Home
            idle(500);
            RecyclerView homeList = home.get().findViewById(R.id.recyclerview);
            assertTrue(((BaseRecyclerAdapter<File>) homeList.getAdapter()).getItems().contains(written));
            home.get().findViewById(R.id.fab_all).performClick();
            ScreenRecordActivity all = Robolectric.buildActivity(ScreenRecordActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
            idle(1500);
            RecyclerView list = all.findViewById(R.id.recycler_view);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            int cells = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                cells += list.getChildAt(i).findViewById(R.id.imageview_select) != null ? 1 : 0;
            }
            assertEquals(1, cells);

            panel.findViewById(R.id.fab_close).performClick();
            assertEquals(View.VISIBLE, recordButton.getVisibility());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void thePanelsSettingsOpenWhenNoScreenIsTracked() {
        ActivityTracker.setBaseActivity(null);
        ActivityTracker.setCurrentActivity(null);
        ControlViewManager.INSTANCE.showControlView();
        overlays().get(overlays().size() - 1).findViewById(R.id.fab_setting).performClick();
        assertEquals(new ComponentName(app, ScreenRecordSettingActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void thePaintAndCameraOverlaysTakeTheTouchDownSoMovesFollow() {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(new PaintView(app).dispatchTouchEvent(down)); // a stroke is drawn
        assertTrue(new PotraitView(app).dispatchTouchEvent(down)); // the bubble is dragged
    }

    @Test
    public void theCaptureServiceRestartedWithNoIntentStopsItself() {
        WebStrategy service = Robolectric.buildService(WebStrategy.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aResolutionPickedIsKeptAcrossLeavingTheSettingsAgain() throws Exception {
        ScreenRecordSettingActivity activity = Robolectric.buildActivity(ScreenRecordSettingActivity.class).setup().get();
        idle(200);
        String size = pick(activity, R.id.itemview_size, 1);
        activity.onBackPressed();
        for (int i = 0; i < 2; i++) { // opened and left again, twice
            activity = Robolectric.buildActivity(ScreenRecordSettingActivity.class).setup().get();
            idle(200);
            assertEquals(size, ((ItemView) activity.findViewById(R.id.itemview_size)).getDesc());
            activity.onBackPressed();
        }
        assertEquals(size, ScreenRecordPrefs.INSTANCE.getWidth() + "×" + ScreenRecordPrefs.INSTANCE.getHeight());
    }
}
