package com.brivanix.kuaiya.ws.component.listen_notification;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import app.layout.AndroidVersion;
import app.log.Logger;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知信息
 */
public class NotificationInfo {

    private static final String TAG = "b";

    public String packageName = "";
    public String appLabel = "";
    public String title = "";
    public String contentTitle = "";
    public String contentText = "";
    public String contentSubText = "";
    public boolean enabled = true;
    public long timestamp;

    /**
     * Returns null below API 18 or when there is no Notification. Missing extras leave empty
     * strings in place, never null.
     */
    public static NotificationInfo fromStatusBarNotification(StatusBarNotification sbn) {
        if(!AndroidVersion.isAtLeastJellyBeanMr2()){
            return null;
        }

        Notification notification = sbn.getNotification();
        if (notification == null) {
            return null;
        }

        CharSequence ticker = notification.tickerText;
        String tickerStr = "";
        if (ticker != null) {
            tickerStr = ticker.toString();
        }

        long when = notification.when;
        Bundle extras = null;
        // Before KitKat, extras is read by reflection. If the field lookup fails, extras stays
        // null and the fields fall back to the ticker text.
        if(AndroidVersion.isBelowKitKat()) {
            // extras is not public API yet, read it reflectively
            try {
                extras = (Bundle) Notification.class.getDeclaredField("extras").get(notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(AndroidVersion.isAtLeastKitKat()){
            extras = notification.extras;
        }

        String title = "";
        String text = "";
        String subText = "";

        if(extras != null){
                CharSequence titleSeq = extras.getCharSequence(Notification.EXTRA_TITLE);
                title = titleSeq == null ? null : titleSeq.toString();
                if(title == null){
                    title = "";
                }

                CharSequence textSeq = extras.getCharSequence(Notification.EXTRA_TEXT);
                text = textSeq == null ? null : textSeq.toString();
                if(text == null){
                    text = "";
                }

                CharSequence subTextSeq = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                subText = subTextSeq == null ? null : subTextSeq.toString();
                if(subText == null){
                    subText = "";
                }
        }

        NotificationInfo info = new NotificationInfo();
        info.packageName = sbn.getPackageName();
        info.enabled = true;
        info.appLabel = PackageUtils.getPackageLabel(sbn.getPackageName());
        info.title = tickerStr;
        info.timestamp = when;
        // A "when" of 0 means the notification has no timestamp, so the time it was received is
        // used instead.
        if (when == 0) {
            info.timestamp = System.currentTimeMillis();
        }

        info.contentTitle = title;
        if(TextUtils.isEmpty(title)){
            // Falls back to the part of the ticker after its last colon. Example: "Ann: hi" gives
            // " hi", keeping the leading space. With no colon, lastIndexOf gives -1, so the whole
            // ticker is used.
            info.contentTitle = info.title.substring(info.title.lastIndexOf(":") + 1);
        }

        info.contentText = text;
        if(TextUtils.isEmpty(text)){
            info.contentText = info.title.substring(info.title.lastIndexOf(":") + 1);
        }

        info.contentSubText = subText;
        Logger.d(TAG, "notification msg: title=" + tickerStr + " ,when=" + when + " ,contentTitle=" + title + " ,contentText=" + text + " ,contentSubtext=" + subText);
        return info;
    }

    public static JSONArray toJsonArray(ArrayList<NotificationInfo> notifications) {
        JSONArray infoArray = new JSONArray();
        for (NotificationInfo info : notifications) {
            JSONObject infoObject = info.toJson();
            infoArray.put(infoObject);
        }

        return infoArray;
    }

    public JSONObject toJson() {
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("pkgname", packageName);
            infoObject.put("enablenotify", enabled);
            infoObject.put("applabel", appLabel);
            infoObject.put("title", title);
            infoObject.put("when", timestamp);
            infoObject.put("contenttitle", contentTitle);
            infoObject.put("contenttext", contentText);
            infoObject.put("contentsubtext", contentSubText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return infoObject;
    }

    /**
     * Equality and hashCode use packageName only, so collections keep one entry per app, not one
     * per notification.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() == NotificationInfo.class) {
            return ((NotificationInfo) obj).packageName.equals(packageName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

}
