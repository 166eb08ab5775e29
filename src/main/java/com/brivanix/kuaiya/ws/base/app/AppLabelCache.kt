/*
 * Keeps package-name-to-label pairs both in memory and in private SharedPreferences, so labels
 * survive restarts.
 */
package com.brivanix.kuaiya.ws.base.app

import android.content.Context
import android.content.SharedPreferences
import android.util.ArrayMap
import app.AppContext

/**
 * Cache labels for pkgname
 */
object AppLabelCache {

    private val memoryCache = ArrayMap<String, String>()
    private val prefs: SharedPreferences = AppContext.getInstance().context.getSharedPreferences("pref_name_applabelcache", Context.MODE_PRIVATE)
    /**
     * This is a snapshot read once when the object starts, so labels saved later are found only
     * through memoryCache.
     */
    private val savedLabels = prefs.all as Map<String, String>

    fun getLabel(pkgName: String): String? {
        // The snapshot wins, so a label saved during this run never replaces one loaded at
        // startup.
        return savedLabels[pkgName] ?: memoryCache[pkgName]
    }

    fun saveLabel(pkgName: String, label: String) {
        memoryCache.put(pkgName, label)
        prefs.edit().putString(pkgName, label).apply()
    }


}
