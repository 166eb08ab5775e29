package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.Context

open class WifiApLegacy : WifiApController {

    override fun getPassword(context: Context): String {
        return WifiApUtil.getWifiApPassword(context)
    }

    override fun getSsid(context: Context): String {
        return WifiApUtil.getWifiApSSID(context)
    }

    override fun getIpAddress(): String {
        val ip = WifiApUtil.getHostIp()
        return if (ip.isNullOrEmpty()) {
            "192.168.43.1"
        } else {
            ip
        }
    }

    /**
     * Here isActive() reports the enabling state and isEnabled() the enabled state, the reverse of
     * WifiApAndroid8.
     */
    override fun isEnabled(): Boolean {
        return WifiApUtil.isApEnabled()
    }

    override fun enable(context: Context): Boolean {
        return WifiApUtil.startHotspot()
    }

    override fun isActive(): Boolean {
        return WifiApUtil.isApEnabling()
    }

    override fun stop(context: Context) {
        WifiApUtil.stopHotspot()
    }

    /**
     * disable() restores the earlier hotspot state, while stop() only stops the hotspot.
     */
    override fun disable(context: Context) {
        WifiApUtil.restoreHotspot()
    }

}
