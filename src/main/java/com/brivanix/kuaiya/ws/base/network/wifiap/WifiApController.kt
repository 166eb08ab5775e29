/*
 * Declares the hotspot operations that each version-specific controller implements: reading SSID,
 * password and IP, and starting and stopping.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap

import android.content.Context

interface WifiApController {

    fun getPassword(context: Context): String

    fun disable(context: Context)

    fun getSsid(context: Context): String

    fun getIpAddress(): String

    fun isEnabled(): Boolean

    fun enable(context: Context): Boolean

    fun isActive(): Boolean

    fun stop(context: Context)

}
