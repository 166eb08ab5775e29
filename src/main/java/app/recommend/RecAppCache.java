/*
 * Stores the recommended-app list and the time of the last server request in a private
 * SharedPreferences file, and keeps a parsed copy in memory. The constructor loads any stored
 * list. saveList writes the raw JSON and replaces the in-memory list. isExpired tells callers when
 * the saved request time is at least 24 hours old. The preferences object is held only weakly and
 * is fetched again through getPrefs whenever the reference has been cleared.
 */
package app.recommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.prefs.PrefsUtil;
import app.recommend2.RecommendApp;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 推荐应用缓存管理
 *
 */
public class RecAppCache {
    /**
     * In-memory parsed list; getList hands out copies, so callers can change them without
     * affecting the cache.
     */
    private ArrayList<RecommendApp> recAppList;
    private static RecAppCache instance;
    /**
     * Weak holder that getPrefs refills when it is null or cleared.
     */
    private WeakReference<SharedPreferences> prefsRef;

    private RecAppCache() {
        recAppList = loadCachedList();
    }

    public static RecAppCache getInstance() {
        if(instance == null) {
            synchronized (RecAppCache.class) {
                if(instance == null) {
                    instance = new RecAppCache();
                }
            }
        }

        return instance;
    }

    /**
     * Returns 0 when no time was ever saved, so isExpired is true on first use.
     */
    private long getLastRequestTime() {
        return getPrefs().getLong("pref_key_last_request_time", 0);
    }

    /**
     * Returns an empty list when nothing is stored or the stored JSON fails to parse.
     */
    private ArrayList<RecommendApp> loadCachedList() {
        String data = getPrefs().getString("pref_key_recapp_list", "");
        if(!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);

                return RecommendApp.parseList(array);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Needs ActivityTracker.getApplication to return the application in order to open the
     * "pref_name_recapp" file.
     */
    private SharedPreferences getPrefs() {
        if(prefsRef == null || prefsRef.get() == null) {
            SharedPreferences prefs = ActivityTracker.getApplication().getSharedPreferences(
                    "pref_name_recapp", Context.MODE_PRIVATE);
            prefsRef = new WeakReference<SharedPreferences>(prefs);
        }
        return prefsRef.get();
    }

    public ArrayList<RecommendApp> getList() {
        return new ArrayList<>(recAppList);
    }


    /**
     * A window of 86400000 ms (24 hours): with the time saved at T, T+86399999 is fresh and
     * T+86400000 is expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - getInstance().getLastRequestTime()
                >= 86400000L;
    }

    public void saveLastRequestTime(long time) {
        PrefsUtil.putValue(getPrefs(), "pref_key_last_request_time", time);
    }

    /**
     * A null or empty array is ignored, so the previous list stays both in memory and on disk; the
     * request time is saved separately by the caller.
     */
    public void saveList(JSONArray array) {
        if (array != null && array.length() > 0) {
            String data = array.toString();
            PrefsUtil.putValue(getPrefs(), "pref_key_recapp_list", data);

            // 保存推荐应用列表
            recAppList = RecommendApp.parseList(array);
        }
    }
}
