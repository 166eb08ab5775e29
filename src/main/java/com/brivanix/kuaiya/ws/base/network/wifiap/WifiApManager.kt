/*
 * Picks one hotspot controller when the object first loads and sends every WifiApController call
 * to it. The flags let callers check which variant is in use.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.Context
import app.layout.AndroidVersion

object WifiApManager : WifiApController {

    // Implementation is chosen by the running Android version
    private val impl = when {
        // isOreo is checked first, so a device that matches both checks gets WifiApAndroid8.
        AndroidVersion.isOreo() -> WifiApAndroid8()
        AndroidVersion.isMiddle() -> WifiApMiddle()
        else -> WifiApLegacy()
    }

    private val android8Flag = impl is WifiApAndroid8

    private val middleFlag = impl is WifiApMiddle

    private val legacyFlag = impl is WifiApLegacy

    fun isMiddle(): Boolean = middleFlag

    fun isAndroid8(): Boolean = android8Flag

    override fun getPassword(context: Context): String = impl.getPassword(context)

    override fun disable(context: Context) {
        impl.disable(context)
    }

    override fun getSsid(context: Context): String = impl.getSsid(context)

    override fun getIpAddress(): String = impl.getIpAddress()

    override fun isEnabled(): Boolean = impl.isEnabled()

    override fun enable(context: Context): Boolean = impl.enable(context)

    override fun isActive(): Boolean = impl.isActive()

    override fun stop(context: Context) {
        impl.stop(context)
    }

}
