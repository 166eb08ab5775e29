/*
 * Wraps one wake lock, created from the application context, so a session can keep the device
 * awake between acquire and release.
 */
package app.share.session

import android.content.Context
import android.os.PowerManager
import app.device.SystemServices

class WakeLockHelper(private val context: Context) {
    private val wakeLock: PowerManager.WakeLock

    /**
     * Acquires without a timeout, so the lock stays held until release is called. The isHeld check
     * turns repeat calls into no-ops.
     */
    fun acquire() {
        if (!wakeLock.isHeld) {
            wakeLock.acquire()
        }
    }

    fun release() {
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }

    init {
        // ACQUIRE_CAUSES_WAKEUP | SCREEN_BRIGHT_WAKE_LOCK
        wakeLock =
            SystemServices.getPowerManager(context.applicationContext).newWakeLock(0x1000000A, "PowerLockHelper")
        // Without reference counting, one release frees the lock however many acquires came before
        // it.
        wakeLock.setReferenceCounted(false)
    }
}
