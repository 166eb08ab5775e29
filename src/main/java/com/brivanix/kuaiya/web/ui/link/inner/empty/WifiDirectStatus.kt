/*
 * Link option for Wi-Fi Direct. open always shows a progress dialog, whose text depends on
 * AppState.isWifiDirectSupported, and calls enable on WifiDirectManager only when the manager does
 * not report itself enabled, passing the isWifiDirect5g setting.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import app.device.AppState
import app.device.WifiDirectManager
import app.settings.prefs.SettingsPrefs as WsSdkSettingManager

class WifiDirectStatus : LinkEmptyStatus{
    private  fun showWifiDirectOpening(activity: BaseActivity){
        if(AppState.isWifiDirectSupported()){
            activity.showProgressDialog(R.string.comm_wifidirect_opening, true)
        }else{
            activity.showProgressDialog(R.string.comm_wifidirect_opening_tip,true)
        }
    }
    override fun open(activity: BaseActivity, manual: Boolean) {
        // While the hotspot is active, the manager's enabled flag is set to false first, so the
        // check below reads it after that write.
        if (WifiApManager.isActive()) {
            WifiDirectManager.getInstance().isEnabled = false
        }
        val manager = WifiDirectManager.getInstance()
        // Both branches show the same dialog, and only the disabled case calls enable, with null
        // as its second argument.
        if (manager.isEnabled) {
            showWifiDirectOpening(activity)
        } else {
            showWifiDirectOpening(activity)
            val settings = WsSdkSettingManager.getInstance()
            WifiDirectManager.getInstance().enable(activity, null, settings.isWifiDirect5g)
        }
    }

    override fun getDescriptionRes(): Int { return R.string.link_empty_desc_wifidirect }

    override fun getIconRes(): Int {
       return R.drawable.vc_link_wifidirect
    }

    override fun getButtonTextRes(): Int {
      return R.string.comm_wifidirect_open
    }

    override fun getTitleRes(): Int {
       return R.string.comm_wifidirect
    }
}
