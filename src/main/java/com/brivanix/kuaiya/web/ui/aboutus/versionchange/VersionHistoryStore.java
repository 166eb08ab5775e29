/*
 * Keeps one process-wide flag saying whether the version history has been seen. The flag is loaded
 * from shared preferences when the singleton is first built and written back the first time
 * markVersionHistorySeen runs. Reads come from the in-memory field, so the preferences are touched
 * only at construction and on that single write.
 */
package com.brivanix.kuaiya.web.ui.aboutus.versionchange;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsUtil;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.lang.ref.WeakReference;

public class VersionHistoryStore
{
    private boolean seenVersionHistory;
    /**
     * Held weakly, so getPreferences fetches the preferences from the application again whenever
     * the reference is unset or has been cleared.
     */
    private WeakReference<SharedPreferences> sharedPreferencesRef;
    private static final String PREF_KEY_SEE_VERSION_HISTORY = "pref_key_see_version_history_v1.0.4";
    private static VersionHistoryStore instance;

    private VersionHistoryStore()
    {
        seenVersionHistory = getPreferences().getBoolean(PREF_KEY_SEE_VERSION_HISTORY, false);
    }
    public static VersionHistoryStore getInstance()
    {
        if (instance == null)
        {
            synchronized (VersionHistoryStore.class)
            {
                if (instance == null)
                {
                    instance = new VersionHistoryStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences()
    {
        if (sharedPreferencesRef == null || sharedPreferencesRef.get() == null)
        {
            SharedPreferences sharedPreferences;
            sharedPreferences = ActivityTracker.getApplication().getSharedPreferences("DmSettingPref", Context.MODE_PRIVATE);
            sharedPreferencesRef = new WeakReference<>(sharedPreferences);
        }
        return sharedPreferencesRef.get();
    }

    public boolean getSeenVersionHistory()
    {
        return seenVersionHistory;
    }

    public void markVersionHistorySeen()
    {
        // Once true, the flag is never reset here, so repeat calls skip the preference write
        // entirely.
        if (seenVersionHistory)
        {
            return;
        }
        seenVersionHistory = true;
        PrefsUtil.putValue(getPreferences(), PREF_KEY_SEE_VERSION_HISTORY, true);
    }
}
