package com.brivanix.kuaiya.web.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.storage.StorageVolumes;

import com.brivanix.kuaiya.web.ui.splash.SplashActivity;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import lib.core.base.kit.module.ServerConfig;
import localserver.RemoteServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part of starting the app (not a test: mvn test does not run it). Robolectric creates
 * DmApplication from the manifest; this opens the launcher activity as Android would, follows the
 * activities it starts, saves each screen under target/screens, prints the web-share address and
 * keeps the app and its servers up for -Dstart.seconds (default 60) while curl can reach them.
 * The phone has a disk and two cameras; while it waits, its user allows what a browser asks for:
 * the pairing prompt and the permissions the phone requests (the remote camera's, say).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static {
        // As Android does, a bindService call creates the real service (WebShareService and its server).
        System.setProperty("robolectric.bindRealServices", "true");
        // The remote servers the app calls run on this machine unless -Dapp.server.url names others.
        if (System.getProperty(ServerConfig.URL_PROPERTY) == null) {
            try {
                System.setProperty(ServerConfig.URL_PROPERTY, new RemoteServerStub().start(0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final File screens = new File("target/screens");
    private int shots;

    private void save(View root, String name) throws Exception {
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, (++shots) + "-" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getPath());
    }

    private void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Answers the pairing prompt and permission requests as the phone's user allowing them. */
    private void allow(Activity activity, Dialog seen) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView title = prompt == null ? null : prompt.findViewById(com.brivanix.kuaiya.recorder.R.id.textview_title);
        if (title != null && prompt != seen && prompt.isShowing()
                && title.getText().toString().equals(activity.getString(com.brivanix.kuaiya.recorder.R.string.comm_auth))) {
            prompt.findViewById(com.brivanix.kuaiya.recorder.R.id.button_right).performClick();
            System.out.println("Pairing: allowed");
        }
        Activity asker = com.brivanix.kuaiya.ws.component.activity.ActivityTracker.getBaseActivity();
        ShadowActivity.PermissionsRequest request = asker == null ? null : shadowOf(asker).getLastRequestedPermission();
        if (request != null && asker.checkSelfPermission(request.requestedPermissions[0]) != 0) {
            shadowOf(asker.getApplication()).grantPermissions(request.requestedPermissions);
            // As Android answers: the result ends the pending request, so the app's next prompt is asked.
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
            ReflectionHelpers.callInstanceMethod(Activity.class, asker, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
            System.out.println("Permissions: allowed " + String.join(", ", request.requestedPermissions));
        }
    }

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        // The phone's disk and its back and front cameras; the storage list is read again with the disk.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ReflectionHelpers.setStaticField(StorageVolumes.class, "instance", null);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        long seconds = Long.getLong("start.seconds", 60L);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing()) {
            save(policy.getWindow().getDecorView(), "policy");
            policy.findViewById(com.brivanix.kuaiya.recorder.R.id.button_right).performClick();
        }
        // Each activity the app starts is created the way Android would, until none follows.
        for (int i = 0; i < 5; i++) {
            idle(3500);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            activity = controller.get();
            idle(1000);
            save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        }
        System.out.println("Remote servers: " + System.getProperty(ServerConfig.URL_PROPERTY));
        System.out.println("Web share: http://127.0.0.1:" + WebShareServer.getPort());
        System.out.println("Running for " + seconds + " s (stop with Ctrl-C).");
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        Dialog seen = null;
        while (System.currentTimeMillis() < end) {
            idle(200);
            allow(activity, seen);
            seen = ShadowDialog.getLatestDialog();
        }
    }
}
