/*
 * Link option for joining a WLAN. open hands OpenGpsHelper.runWithLocation a block that calls
 * AppState.openNetworkSettings, so that call happens inside the helper's location handling. The
 * manual flag is not used.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import app.device.AppState

class WlanStatus : LinkEmptyStatus{
    override fun open(activity: BaseActivity, manual: Boolean) {
        OpenGpsHelper.runWithLocation(activity,true){
            AppState.openNetworkSettings(activity)

        }
    }

    override fun getDescriptionRes(): Int { return R.string.link_empty_desc_wlan }

    override fun getIconRes(): Int {
        return R.drawable.vc_link_wlan
    }

    override fun getButtonTextRes(): Int {
        return R.string.comm_wlan_connect
    }

    override fun getTitleRes(): Int {
        return R.string.comm_wlan
    }
}
