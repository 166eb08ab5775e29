/*
 * Wraps one Wi-Fi lock built from the context as given, keeping Wi-Fi active between acquire and
 * release.
 */
package app.share.session

import android.content.Context
import android.net.wifi.WifiManager
import app.device.SystemServices

class WifiLockHelper(private val context: Context) {
    private var wifiLock: WifiManager.WifiLock

    fun acquire() {
        if (!wifiLock.isHeld) {
            wifiLock.acquire()
        }
    }

    fun release() {
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    init {
        wifiLock = SystemServices.getWifiManager(context).createWifiLock("WifiLockHelper")
        // Not reference-counted, so one release frees the lock. The isHeld checks turn repeat
        // acquire or release calls into no-ops.
        wifiLock.setReferenceCounted(false)
    }
}
