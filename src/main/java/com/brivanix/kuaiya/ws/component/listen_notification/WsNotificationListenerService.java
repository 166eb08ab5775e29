package com.brivanix.kuaiya.ws.component.listen_notification;

import android.annotation.SuppressLint;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.log.Logger;

/**
 * Receives notification events from the system and forwards each one to every listener registered
 * with NotificationListenerManager.
 */
@SuppressLint(value = "NewApi")
public class WsNotificationListenerService extends NotificationListenerService {

    private final static String TAG = WsNotificationListenerService.class.getSimpleName();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.d(TAG, "notification posted");
        // fromStatusBarNotification can return null, for example on old platforms or when the
        // notification is missing, so listeners may receive null.
        NotificationInfo info = NotificationInfo.fromStatusBarNotification(sbn);
        NotificationListenerManager.getInstance().notifyPosted(info);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Logger.d(TAG, "notification removed");
        NotificationInfo info = NotificationInfo.fromStatusBarNotification(sbn);
        NotificationListenerManager.getInstance().notifyRemoved(info);
    }

}
