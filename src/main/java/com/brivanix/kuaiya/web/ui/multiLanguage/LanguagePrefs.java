/*
 * Keeps the user's chosen language in the DmSettingPref shared preferences under
 * pref_key_multi_language and caches it in memory after the first read; the empty string means
 * follow the system. A separately captured system locale (updateLocale) backs that empty choice.
 * applyLanguageIfChanged compares the stored choice with the current locale and applies it through
 * ResourceUtil only when the two differ.
 */
package com.brivanix.kuaiya.web.ui.multiLanguage;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;
import app.layout.LocaleUtils;
import app.prefs.PrefsUtil;
import app.resource.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LanguagePrefs {
    private static LanguagePrefs instance;
    /**
     * Held weakly and fetched again from the application context whenever it is missing or has
     * been cleared.
     */
    private WeakReference<SharedPreferences> prefsRef;

    private String language;
    /**
     * Null until updateLocale runs; toLocale("") returns this value and getLanguageCode("")
     * dereferences it.
     */
    private Locale locale;

    private LanguagePrefs() {
    }

    public static LanguagePrefs getInstance() {
        if (instance == null) {
            synchronized (LanguagePrefs.class) {
                if (instance == null) {
                    instance = new LanguagePrefs();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        if (prefsRef == null || prefsRef.get() == null) {
            SharedPreferences prefs = AppContext.getInstance().getContext()
                                                .getSharedPreferences("DmSettingPref", Context.MODE_PRIVATE);
            prefsRef = new WeakReference<SharedPreferences>(prefs);
        }

        return prefsRef.get();
    }

    public Locale getLocale() {
        return locale;
    }

    public static void applyLanguage(String language) {
        ResourceUtil.setLocale(LanguageUtils.toLocale(language));
    }

    public static boolean applyLanguageIfChanged() {
        final String languageValue = getInstance().getLanguage();
        // Example: a stored "Chinese_TW" becomes Locale zh_TW; if the current locale is already
        // zh_TW, nothing is applied and the method returns false.
        if (languageValue.equals("")) {
            return false;
        }

        final Locale locale = LanguageUtils.toLocale(languageValue);
        final Locale curLocale = LocaleUtils.getCurrentLocale();
        if (locale.equals(curLocale)) {
            return false;
        }

        applyLanguage(languageValue);
        return true;
    }

    public String getLanguage() {
        if (language == null) {
            language = getPreferences().getString("pref_key_multi_language", "");
        }
        return language;
    }

    public void updateLocale() {
        locale = Locale.getDefault();
    }

    public void setLanguage(String language) {
        this.language = language;
        // The in-memory copy is updated first, so getLanguage returns the new value without
        // reading preferences again.
        PrefsUtil.putValue(getPreferences(), "pref_key_multi_language", language);
    }
}
