/*
 * Caches the screen-recording settings in memory, backed by a private SharedPreferences file. Each
 * cached field starts at -1, meaning not yet read. Its getter loads it once, falling back to a
 * default. Setters update the cache and write only when the value changes. The SharedPreferences
 * object is held weakly and fetched again from the application whenever the reference has been
 * cleared.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.setting

import android.content.SharedPreferences
import app.layout.ScreenUtils
import app.prefs.PrefsUtil
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import java.lang.ref.WeakReference

object ScreenRecordPrefs {
    private const val PREF_NAME = "pref_name_screen_record"
    private const val KEY_RECORD_AUDIO = "pref_key_record_audio"
    private const val KEY_WIDTH = "pref_key_width_v2"
    private const val KEY_HEIGHT = "pref_key_height_v2"
    private const val KEY_BIT_RATE = "pref_key_bit_rate"
    private const val KEY_FRAME_RATE = "pref_key_frame_rate"

    /**
     * The audio flag is stored as an int, 1 for on and 0 for off.
     */
    private var cachedRecordAudio: Int = -1
    private var cachedWidth: Int = -1
    private var cachedHeight: Int = -1
    private var cachedBitRate: Int = -1
    private var cachedFrameRate: Int = -1
    private var preferencesRef: WeakReference<SharedPreferences>? = null

    private val preferences: SharedPreferences?
        get() {
            // Mode 0 is MODE_PRIVATE.
            if (preferencesRef?.get() == null) {
                preferencesRef = WeakReference(
                    ActivityTracker.getApplication().getSharedPreferences(PREF_NAME, 0)
                )
            }
            return preferencesRef?.get()
        }

    fun isRecordAudio(): Boolean {
        if (cachedRecordAudio == -1) {
            // A missing key reads as 0, so audio recording defaults to off.
            cachedRecordAudio = preferences?.getInt(KEY_RECORD_AUDIO, 0) ?: 0
        }
        return cachedRecordAudio == 1
    }

    fun setRecordAudio(recordAudio: Boolean) {
        // While the cache is still -1, the first call always writes.
        if (cachedRecordAudio != (if (recordAudio) 1 else 0)) {
            cachedRecordAudio = if (recordAudio) 1 else 0

            PrefsUtil.putValue(preferences, KEY_RECORD_AUDIO, cachedRecordAudio)
        }
    }

    fun getWidth(): Int {
        if (cachedWidth == -1) {
            // Width defaults to getVideoHeight and height to getVideoWidth, the same pairing
            // ResolutionOptions uses for its first string, so the default parses back as the
            // scale-1 choice.
            val defaultValue =
                ScreenUtils.getInstance().getVideoHeight()
            cachedWidth = preferences?.getInt(KEY_WIDTH, defaultValue) ?: defaultValue
        }
        return cachedWidth
    }

    fun setWidth(width: Int) {
        if (cachedWidth != width) {
            cachedWidth = width
            PrefsUtil.putValue(preferences, KEY_WIDTH, cachedWidth)
        }
    }

    fun getHeight(): Int {
        if (cachedHeight == -1) {
            val defaultValue =
                ScreenUtils.getInstance().getVideoWidth()
            cachedHeight = preferences?.getInt(KEY_HEIGHT, defaultValue) ?: defaultValue
        }
        return cachedHeight
    }

    fun setHeight(height: Int) {
        if (cachedHeight != height) {
            cachedHeight = height
            PrefsUtil.putValue(preferences, KEY_HEIGHT, cachedHeight)
        }
    }

    fun getBitRate(): Int {
        if (cachedBitRate == -1) {
            // Counted in Mbps, matching the BitRateOptions strings.
            val defaultValue = BitRateOptions.getDefaultBitRate()
            cachedBitRate = preferences?.getInt(KEY_BIT_RATE, defaultValue) ?: defaultValue
        }
        return cachedBitRate
    }

    fun setBitRate(bitRate: Int) {
        if (cachedBitRate != bitRate) {
            cachedBitRate = bitRate
            PrefsUtil.putValue(preferences, KEY_BIT_RATE, cachedBitRate)
        }
    }

    fun getFrameRate(): Int {
        if (cachedFrameRate == -1) {
            // Counted in frames per second, matching the FrameRateOptions strings.
            val defaultValue = FrameRateOptions.getDefaultFrameRate()

            cachedFrameRate = preferences?.getInt(KEY_FRAME_RATE, defaultValue) ?: defaultValue
        }
        return cachedFrameRate
    }

    fun setFrameRate(frameRate: Int) {
        if (cachedFrameRate != frameRate) {
            cachedFrameRate = frameRate
            PrefsUtil.putValue(preferences, KEY_FRAME_RATE, cachedFrameRate)
        }
    }
}
