package com.brivanix.kuaiya.web.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;
import app.prefs.PrefsUtil;

/**
 * Settings of the send screens: the size from which a file counts as big (bytes, 50 MB until
 * changed) and whether the user guide entry is still shown.
 */
public class SettingManager {

    private static final String NAME = "pref_name_setting_manager";
    private static final String KEY_BIG_FILE_SIZE = "pref_key_big_file_size";
    private static final String KEY_SHOW_GUIDE = "pref_key_show_guide";
    private static SettingManager instance;

    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getSendCleanFilterSize() {
        return prefs().getInt(KEY_BIG_FILE_SIZE, 50 * 1024 * 1024);
    }

    public void setSendCleanFilterSize(int size) {
        PrefsUtil.putValue(prefs(), KEY_BIG_FILE_SIZE, size);
    }

    public int getBigFileSize() {
        return getSendCleanFilterSize();
    }

    public void setBigFileSize(int size) {
        setSendCleanFilterSize(size);
    }

    public boolean shouldShowGuide() {
        return prefs().getBoolean(KEY_SHOW_GUIDE, true);
    }

    public void closeGuide() {
        PrefsUtil.putValue(prefs(), KEY_SHOW_GUIDE, false);
    }
}
