package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Android 7: apps can no longer switch the hotspot, so the user does it in the system's tethering
 * screen; its state, SSID and address are read as in WifiApLegacy.
 */
class WifiApMiddle : WifiApLegacy() {

    override fun enable(context: Context): Boolean {
        return openTetherSettings(context)
    }

    override fun stop(context: Context) {
        openTetherSettings(context)
    }

    override fun disable(context: Context) {
        openTetherSettings(context)
    }

    private fun openTetherSettings(context: Context): Boolean {
        val tether = Intent().setComponent(ComponentName("com.android.settings", "com.android.settings.TetherSettings"))
        for (intent in arrayOf(tether, Intent(Settings.ACTION_WIRELESS_SETTINGS))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
}
