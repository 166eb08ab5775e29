/*
 * Controls the hotspot on older versions by passing each call to WifiHotspotHelper. The class is
 * open so subclasses can override it.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.Context

open class WifiApLegacy : WifiApController {

    override fun getPassword(context: Context): String {
        return WifiHotspotHelper.getApPassword(context)
    }

    override fun getSsid(context: Context): String {
        return WifiHotspotHelper.getApSsid(context)
    }

    override fun getIpAddress(): String {
        val ip = WifiHotspotHelper.getHostIp()
        // Falls back to the fixed default address when the helper returns null or empty.
        return if (ip.isNullOrEmpty()) {
            "192.168.43.1"
        } else {
            ip
        }
    }

    override fun isEnabled(): Boolean {
        return WifiHotspotHelper.isApEnabled()
    }

    override fun enable(context: Context): Boolean {
        return WifiHotspotHelper.startHotspot()
    }

    override fun isActive(): Boolean {
        // Active here means the helper reports the hotspot as enabling.
        return WifiHotspotHelper.isApEnabling()
    }

    override fun stop(context: Context) {
        WifiHotspotHelper.stopHotspot()
    }

    override fun disable(context: Context) {
        // Unlike stop, disable asks the helper to restore the hotspot.
        WifiHotspotHelper.restoreHotspot()
    }

}
