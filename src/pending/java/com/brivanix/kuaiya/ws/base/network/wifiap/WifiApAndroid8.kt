package com.brivanix.kuaiya.ws.base.network.wifiap

import android.annotation.TargetApi
import android.content.Context
import android.net.wifi.WifiManager
import app.device.SystemServices
import app.hotspot.events.FeatureEventHub
import app.layout.AndroidVersion

@TargetApi(26)
class WifiApAndroid8 : WifiApController {

    /**
     * Set only by onStarted; closing it in stop() releases the local-only hotspot.
     */
    private var reservation: WifiManager.LocalOnlyHotspotReservation? = null

    /**
     * starting and started guard enable() against a second request while one is pending or
     * running; every callback clears starting.
     */
    private var starting: Boolean = false
    private var started: Boolean = false

    private val mCallback: WifiManager.LocalOnlyHotspotCallback
        get() = callbackLazy.value

    private val callbackLazy = lazy {
        object : WifiManager.LocalOnlyHotspotCallback() {

            override fun onFailed(reason: Int) {
                starting = false
                started = false
                FeatureEventHub.getInstance().notifyFeatures()
            }

            override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation) {
                started = true
                starting = false
                this@WifiApAndroid8.reservation = reservation
                FeatureEventHub.getInstance().notifyFeatures()
            }

            override fun onStopped() {
                starting = false
                started = false
                FeatureEventHub.getInstance().notifyFeatures()
            }

        }
    }

    /**
     * Empty until onStarted has delivered a reservation.
     */
    override fun getPassword(context: Context): String {
        return reservation?.let { it.wifiConfiguration!!.preSharedKey } ?: ""
    }

    override fun disable(context: Context) {
        stop(context)
    }

    override fun getSsid(context: Context): String {
        return reservation?.let { it.wifiConfiguration!!.getSSID() } ?: ""
    }

    override fun getIpAddress(): String {
        // Falls back to the fixed default host address when the platform check fails or no host IP
        // is found.
        return if (AndroidVersion.isHostIpSupported()) {
            val ip = WifiHotspotHelper.getHostIp()
            if (ip.isNullOrEmpty()) {
                "192.168.43.1"
            } else {
                ip
            }
        } else {
            "192.168.43.1"
        }
    }

    /**
     * True only while a start request is pending; once the hotspot is up, isActive() reports it
     * instead.
     */
    override fun isEnabled(): Boolean {
        return starting
    }

    /**
     * Always returns true; the real outcome arrives later through the callback.
     */
    override fun enable(context: Context): Boolean {
        if (!starting && !started) {
            starting = true
            SystemServices.getWifiManager(context).startLocalOnlyHotspot(mCallback, null)
        }
        return true
    }

    override fun isActive(): Boolean {
        return started
    }

    /**
     * Clears local state without waiting for onStopped, so enable() can start again at once.
     */
    override fun stop(context: Context) {
        reservation?.close()
        reservation = null
        starting = false
        started = false
    }

}
