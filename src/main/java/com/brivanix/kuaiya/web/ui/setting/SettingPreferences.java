/*
 * Process-wide holder for app settings, backed by the private SharedPreferences file
 * DmSettingPref. Four values (shake-to-link, first shake tip, new-photo flag and image grid count)
 * are read once into fields when the singleton is built and are then served from memory. The other
 * values are read from storage on every call. Setters write through PrefsUtil and also update the
 * cached field where one exists.
 */
package com.brivanix.kuaiya.web.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import app.prefs.PrefsUtil;

import java.lang.ref.WeakReference;

public class SettingPreferences {

    private static SettingPreferences instance;
    private WeakReference<SharedPreferences> prefsRef;

    /**
     * Field initializers run in declaration order after prefsRef, which is still null here, so the
     * first getPrefs call creates the reference; a default applies when a key is absent.
     */
    private boolean shakeToLink = getPrefs().getBoolean("pref_key_link_shake_to_link", true);
    private boolean firstShakeTipShown = getPrefs().getBoolean("pref_key_link_first_shake_tip", false);
    private boolean hasNewPhoto = getPrefs().getBoolean("pref_key_remote_camera_has_new_photo", false);
    /**
     * Defaults to 4 when no grid count has been stored.
     */
    private int imageGridNum = getPrefs().getInt("pref_key_imagegrid_num", 4);

    private SettingPreferences() {
    }

    public static SettingPreferences getInstance() {
        if (instance == null) {
            synchronized (SettingPreferences.class) {
                if (instance == null) {
                    instance = new SettingPreferences();
                }
            }
        }
        return instance;
    }

    public boolean isEea() {
        return getPrefs().getBoolean("pref_key_eea", false);
    }

    public boolean isFirstRun() {
        return getPrefs().getBoolean("pref_key_first_run", true);
    }

    public boolean isFirstShakeTipShown() {
        return firstShakeTipShown;
    }

    public int getImageGridNum() {
        return imageGridNum;
    }

    public boolean hasNewPhotoFlag() {
        return hasNewPhoto;
    }

    public int getSendCleanFilterSize() {
        // The default is 50 * 1024 * 1024 = 52,428,800.
        return getPrefs().getInt("pref_key_send_clean_filter_size", 50 * 1024 * 1024);
    }

    public boolean isShakeToLink() {
        return shakeToLink;
    }

    public SharedPreferences getPrefs() {
        // The preferences are held weakly, so after the object is collected the next call fetches
        // it again from the application.
        if (prefsRef == null || prefsRef.get() == null) {
            SharedPreferences prefs = ActivityTracker.getApplication().getSharedPreferences("DmSettingPref", Context.MODE_PRIVATE);
            prefsRef = new WeakReference<SharedPreferences>(prefs);
        }
        return prefsRef.get();
    }


    public void setEea(boolean newValue) {
        PrefsUtil.putValue(getPrefs(), "pref_key_eea", newValue);
    }

    public void setFirstRun(boolean newValue) {
        PrefsUtil.putValue(getPrefs(), "pref_key_first_run", newValue);
    }

    public void markFirstShakeTipShown() {
        // One-way: no method sets this back to false.
        firstShakeTipShown = true;
        PrefsUtil.putValue(getPrefs(), "pref_key_link_first_shake_tip", Boolean.TRUE);
    }

    public void setImageGridNum(int imageGridNum) {
        // An unchanged value skips the write; setHasNewPhoto does the same, while the other
        // setters always write.
        if (this.imageGridNum == imageGridNum) {
            return;
        }
        this.imageGridNum = imageGridNum;
        PrefsUtil.putValue(getPrefs(), "pref_key_imagegrid_num", this.imageGridNum);
    }

    public void setHasNewPhoto(boolean hasNewPhoto) {
        if (this.hasNewPhoto == hasNewPhoto) {
            return;
        }
        this.hasNewPhoto = hasNewPhoto;
        PrefsUtil.putValue(getPrefs(), "pref_key_remote_camera_has_new_photo", this.hasNewPhoto);
    }

    public void setSendCleanFilterSize(int size) {
        PrefsUtil.putValue(getPrefs(), "pref_key_send_clean_filter_size", size);
    }

    public void setShakeToLink(boolean showShakeToLink) {
        this.shakeToLink = showShakeToLink;
        PrefsUtil.putValue(getPrefs(), "pref_key_link_shake_to_link", showShakeToLink);
    }

}
