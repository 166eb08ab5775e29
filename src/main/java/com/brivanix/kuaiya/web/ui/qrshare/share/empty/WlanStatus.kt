/*
 * Offers joining a WLAN and ignores fromRequest. Opening passes through
 * OpenGpsHelper.runWithLocation and only then opens the WLAN settings screen. Closing does
 * nothing.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import android.content.Context
import app.device.AppState
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.ws.component.activity.BaseActivity

class WlanStatus: EmptyStatus {

    override val titleRes: Int
        get() = R.string.comm_wlan_connect

    override val descriptionRes: Int
        get() = R.string.qrshare_empty_desc_wlan

    override val iconRes: Int
        get() = R.drawable.vc_link_wlan

    override fun openNetwork(activity: BaseActivity, fromRequest: Boolean) {
        OpenGpsHelper.runWithLocation(activity, true) {
            AppState.openWlanSettings(activity)
        }
    }

    override fun closeNetwork(context: Context) {}
}
