package com.brivanix.kuaiya.web.ui.qrshare

import com.brivanix.kuaiya.ws.component.activity.BaseActivity

object QrShareHelper {
    /**
     * Location is asked for when the share will go over WLAN or the hotspot, whose names need it.
     */
    fun needOpenGps(activity: BaseActivity): Boolean = QrShareViewModel.isNetworkReady(activity)
}
