package app.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;
import app.prefs.PrefsUtil;

/**
 * The user's settings for linking, sharing and received files, kept in SharedPreferences. What a
 * paired browser may access is all allowed until the user turns it off.
 */
public class SettingsPrefs {

    private static final String NAME = "pref_name_settings";
    private static SettingsPrefs instance;

    public static synchronized SettingsPrefs getInstance() {
        if (instance == null) {
            instance = new SettingsPrefs();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        PrefsUtil.putValue(prefs(), key, value);
    }

    public boolean isShowAuthDialog() {
        return get("pref_key_show_auth_dialog", true);
    }

    public void setShowAuthDialog(boolean value) {
        put("pref_key_show_auth_dialog", value);
    }

    public boolean isAutoOpenNetwork() {
        return get("pref_key_auto_open_network", true);
    }

    public void setAutoOpenNetwork(boolean value) {
        put("pref_key_auto_open_network", value);
    }

    public boolean isWifiDirect5g() {
        return get("pref_key_wifi_direct_5g", false);
    }

    public void setWifiDirect5g(boolean value) {
        put("pref_key_wifi_direct_5g", value);
    }

    public boolean isAutoOpenApk() {
        return get("pref_key_auto_open_apk", false);
    }

    public void setAutoOpenApk(boolean value) {
        put("pref_key_auto_open_apk", value);
    }

    public boolean isShowHiddenFile() {
        return get("pref_key_show_hidden_file", false);
    }

    public void setShowHiddenFile(boolean value) {
        put("pref_key_show_hidden_file", value);
    }

    public boolean isPrivacyAccessImage() {
        return get("pref_key_privacy_image", true);
    }

    public void setPrivacyAccessImage(boolean value) {
        put("pref_key_privacy_image", value);
    }

    public boolean isImagesShared() {
        return isPrivacyAccessImage();
    }

    public boolean isPrivacyAccessVideo() {
        return get("pref_key_privacy_video", true);
    }

    public void setPrivacyAccessVideo(boolean value) {
        put("pref_key_privacy_video", value);
    }

    public boolean isPrivacyAccessAudio() {
        return get("pref_key_privacy_audio", true);
    }

    public void setPrivacyAccessAudio(boolean value) {
        put("pref_key_privacy_audio", value);
    }

    public boolean isAudiosShared() {
        return isPrivacyAccessAudio();
    }

    public boolean isPrivacyAccessApp() {
        return get("pref_key_privacy_app", true);
    }

    public void setPrivacyAccessApp(boolean value) {
        put("pref_key_privacy_app", value);
    }

    public boolean isAppsShared() {
        return isPrivacyAccessApp();
    }

    public boolean isPrivacyAccessFile() {
        return get("pref_key_privacy_file", true);
    }

    public void setPrivacyAccessFile(boolean value) {
        put("pref_key_privacy_file", value);
    }

    public boolean isPrivacyAccessRemoteCamera() {
        return get("pref_key_privacy_remote_camera", true);
    }

    public void setPrivacyAccessRemoteCamera(boolean value) {
        put("pref_key_privacy_remote_camera", value);
    }

    public boolean isPrivacyAccessScreenShare() {
        return get("pref_key_privacy_screen_share", true);
    }

    public void setPrivacyAccessScreenShare(boolean value) {
        put("pref_key_privacy_screen_share", value);
    }
}
