/*
 * Starts or stops a Wi-Fi Direct group for sharing, and ignores fromRequest. Opening always shows
 * the progress dialog. If the hotspot is active, persistence is switched off first. A group is
 * created only when Wi-Fi Direct is not already enabled. Closing stops the group.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import android.content.Context
import app.device.WifiDirectManager
import app.settings.prefs.SettingsPrefs as WsSdkSettingManager
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity

class WifiDirectStatus : EmptyStatus {

    override val titleRes: Int
        get() = R.string.comm_wifidirect_open

    override val descriptionRes: Int
        get() = R.string.qrshare_empty_desc_wifidirect

    override val iconRes: Int
        get() = R.drawable.vc_link_wifidirect

    private fun showWifiDirectOpeningToast(activity: BaseActivity) {
        activity.showProgressDialog(R.string.comm_wifidirect_opening, true)
    }

    override fun openNetwork(activity: BaseActivity, fromRequest: Boolean) {
        if (WifiApManager.isActive()) {
            WifiDirectManager.getInstance().setPersistent(false)
        }
        if (WifiDirectManager.getInstance().isWifiDirectEnabled) {
            showWifiDirectOpeningToast(activity)
        } else {
            showWifiDirectOpeningToast(activity)
            // The 5G choice comes from the stored setting, read at the moment of the call.
            WifiDirectManager.getInstance().createGroup(activity, null, WsSdkSettingManager.getInstance().isWifiDirect5g)
        }
    }

    override fun closeNetwork(context: Context) {
        // Null is passed as the stop callback, so no result is observed here.
        WifiDirectManager.getInstance().stopGroup(null)
    }

}
