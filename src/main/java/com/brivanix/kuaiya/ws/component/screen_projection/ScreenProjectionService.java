/*
 * Holds a screen capture session as a foreground service and turns the permission result carried
 * in an Intent into a MediaProjection. onCreate looks up the projection manager and posts the
 * foreground notification, so startProjection can only get a projection after that has run.
 * startProjection reads the extras "code" and "data", then calls exactly one of onProjectionFailed
 * or onProjectionReady. createVirtualDisplay dereferences mediaProjection, so it is meant for use
 * once the ready hook has run.
 */
package com.brivanix.kuaiya.ws.component.screen_projection;

import com.brivanix.kuaiya.recorder.R;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.view.Surface;

import androidx.core.app.NotificationCompat;

import app.layout.ScreenUtils;
import app.device.SystemServices;
import app.res.drawable.DrawableIds;

/**
 * Base service for screen capture; subclasses supply the failure and ready hooks and use
 * createVirtualDisplay once a projection exists.
 */
@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class ScreenProjectionService extends Service {
    protected boolean started = false;
    protected MediaProjectionManager projectionManager;
    protected MediaProjection mediaProjection;
    /**
     * Selects the notification text: 1 means recording and anything else means sharing. It is read
     * only in onCreate, so it must hold its value before the service is created; left at -1, the
     * sharing strings are used.
     */
    protected int projectionMode = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void startProjection(Intent intent) {
        // A missing "code" extra becomes -1.
        int result_code = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");
        // Without a manager or a "data" Intent, no new projection is requested and mediaProjection
        // keeps whatever it held before, so a later call can still reach the ready hook with an
        // earlier projection.
        if (projectionManager != null && data != null) {
            mediaProjection = projectionManager.getMediaProjection(result_code, data);
        }
        if (mediaProjection == null) {
            onProjectionFailed();
            return;
        }
        onProjectionReady();
    }

    protected void onProjectionFailed() {
    }


    protected void onProjectionReady() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        projectionManager = SystemServices.getMediaProjectionManager(this);
        // 4096 is the notification id; calling startForeground here puts the service in the
        // foreground before any projection is created.
        startForeground(4096, buildNotification(this));
    }

    private Notification buildNotification(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id must match the one given to the builder below; creating a channel
            // that already exists on a later onCreate only updates it.
            NotificationChannel channel = new NotificationChannel("media_project_channel", "webshare_media_projection", notificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // mode 1 is screen recording, any other mode is screen sharing
        int title = projectionMode == 1 ? R.string.screen_record_service_title : R.string.screen_share_service_title;
        int content = projectionMode == 1 ? R.string.screen_record_service_content : R.string.screen_share_service_content;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "media_project_channel");
        builder.setSmallIcon(DrawableIds.zapya_icon);
        builder.setContentTitle(context.getString(title));
        builder.setContentText(context.getString(content));
        builder.setAutoCancel(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setPriority(Notification.PRIORITY_HIGH);
        return builder.build();
    }

    protected VirtualDisplay createVirtualDisplay(Surface surface, int w, int h) {
        // The density from ScreenUtils is truncated because createVirtualDisplay takes an int
        // densityDpi.
        int density = (int) ScreenUtils.getInstance().density;
        // AUTO_MIRROR mirrors the default display into the surface; with no callback or handler
        // passed, the caller receives no display state events.
        return mediaProjection.createVirtualDisplay("ScreenProjection",
                w, h, density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
    }
}
