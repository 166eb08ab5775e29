/*
 * Produces a device identifier and stores it, along with a normalized MAC string, in a private
 * preferences file named pref_device_info. getDeviceId reads the stored value first. On a miss it
 * joins the uppercased telephony device ID with getMacAddress, or falls back to a model-and-random
 * string, then saves the result so later calls return it. The companion holds the preferences
 * handle behind a weak reference and reopens it through ActivityTracker when the reference has
 * been cleared.
 */
package app.device2

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import app.AppContext
import app.device.SystemServices
import app.prefs.PrefsUtil
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import java.lang.ref.WeakReference
import java.util.Random
import java.util.regex.Pattern

class DeviceInfo {

    companion object DeviceIdProvider {

        /**
         * Weakly held so the preferences object can be collected; getPreferences reopens the file
         * when the reference is empty.
         */
        private var prefsRef: WeakReference<SharedPreferences>? = null

        fun getDeviceId(): String {
            // A stored non-empty ID returns at once, so the telephony and MAC lookups below run
            // only until the first save.
            val cachedImei = getCachedImei()
            if (!TextUtils.isEmpty(cachedImei)) {
                return cachedImei
            }

            val builder = StringBuilder()
            val app = AppContext.getInstance()
            val tm = SystemServices.getTelephonyManager(app.getContext())
            var imeiInfo: String? = ""
            var macInfo = ""
            // Reading the telephony ID can throw SecurityException without the phone-state
            // permission; the ID then stays empty and the MAC alone is used.
            try {
                imeiInfo = tm.deviceId
            } catch (e: SecurityException) {
            }
            macInfo = getMacAddress()
            // Uppercased before joining, e.g. a device ID "a1b2" with MAC "00AABB" yields
            // "A1B200AABB".
            val upperImei = imeiInfo?.toUpperCase() ?: ""
            if (!TextUtils.isEmpty(upperImei) || !TextUtils.isEmpty(macInfo)) {
                builder.append(upperImei).append(macInfo)
            }
            // Fallback when both sources are empty: a fixed prefix, the model name, the serial
            // above the FROYO level, and a time-seeded random long in hex, so the ID still ends up
            // non-empty and is saved like any other.
            if (TextUtils.isEmpty(builder.toString())) {
                builder.append("KY").append(Build.MODEL)
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    builder.append(Build.SERIAL)
                }
                val r = Random(System.currentTimeMillis())
                builder.append(java.lang.Long.toHexString(r.nextLong()))
                builder.toString().replace(" ", "z")
            }
            // The built value is stored before returning, so the random fallback is generated once
            // and then reused.
            imeiInfo = builder.toString()
            saveImei(imeiInfo)
            return imeiInfo
        }

        /**
         * 获取设备MAC地址
         */
        fun getMacAddress(): String {
            val cachedMac = getCachedMac()
            if (!TextUtils.isEmpty(cachedMac)) {
                return cachedMac
            }
            // Uppercases and strips colons and dots, e.g. "aa:bb:cc:dd:ee:ff" becomes
            // "AABBCCDDEEFF". Only a non-null result is saved; any exception yields an empty
            // string that is not stored.
            var macInfo = ""
            try {
                var s = MacAddressUtil.getMacAddress()
                if (s != null) {
                    s = s.toUpperCase()
                    s = Pattern.compile(":").matcher(s).replaceAll("")
                    s = Pattern.compile("\\.").matcher(s).replaceAll("")
                    macInfo = s
                    saveMac(macInfo)
                }
            } catch (e: Exception) {
            }
            return macInfo
        }

        /**
         * 从sharepreference中读取IMEI
         */
        private fun getCachedImei(): String {
            val sp = getPreferences()
            // A missing key and unavailable preferences both read as empty, which callers treat as
            // a cache miss.
            return sp?.getString("pref_device_imei_info", "") ?: ""

        }

        /**
         * 本地保存IMEI信息
         */
        private fun saveImei(info: String) {
            PrefsUtil.putValue(getPreferences(), "pref_device_imei_info", info)
        }

        private fun getCachedMac(): String {
            val sp = getPreferences()
            return sp?.getString("pref_device_mac_info", "") ?: ""

        }

        /**
         * 本地保存 Mac 信息
         */
        private fun saveMac(info: String) {
            PrefsUtil.putValue(getPreferences(), "pref_device_mac_info", info)
        }

        /**
         * Returns the live preferences while the weak reference still holds them; otherwise it
         * reopens pref_device_info in private mode from the tracked application and caches the new
         * handle.
         */
        private fun getPreferences(): SharedPreferences? {
            val ref = prefsRef
            if (ref != null && ref.get() != null) {
                return prefsRef?.get()
            }
            val context = ActivityTracker.getApplication()
            val sp = context.getSharedPreferences("pref_device_info", Context.MODE_PRIVATE)
            prefsRef = WeakReference(sp)
            return prefsRef?.get()
        }
    }
}
