/*
 * Reads a WifiConfiguration SSID without the surrounding quotes.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap

import android.net.wifi.WifiConfiguration

private fun stripQuotes(str: String?): String {
    return if (str != null) {
        var s = str
        if (s.length > 0 && s.startsWith("\"") && s.length > 2) {
            // The last character is dropped without being checked, so "\"Net\"" becomes Net; a
            // two-character string is kept as it is.
            s = s.substring(1, s.length - 1)
        }
        s
    } else {
        ""
    }
}

fun WifiConfiguration.getSSID(): String {
    return stripQuotes(SSID).takeIf { it.isNotEmpty() } ?: ""
}
