package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.view.View
import android.widget.TextView
import app.device.WifiDirectManager
import app.settings.prefs.SettingsPrefs
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.web.ui.setting.link.LinkSettingActivity
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer

/**
 * The phone that scans joins this phone's Wi-Fi Direct group: its name, band and password.
 */
class WifiDirectStatus : ConnectionStatus() {
    override fun setUI(stepView: QrStepView) {
        val manager = WifiDirectManager.getInstance()
        stepView.findViewById<TextView>(WebR.id.textview_step1).setText(R.string.qrshare_wifidirect_step1)
        stepView.findViewById<TextView>(WebR.id.textview_network).text = manager.networkName
        stepView.findViewById<TextView>(WebR.id.textview_channel).apply {
            setText(if (SettingsPrefs.getInstance().isWifiDirect5g) R.string.linksetting_5g else R.string.linksetting_2_4g)
            visibility = View.VISIBLE
        }
        val password: String? = manager.password
        stepView.findViewById<TextView>(WebR.id.textview_password).text = password
        stepView.findViewById<View>(WebR.id.layout_password).visibility =
            if (password.isNullOrEmpty()) View.GONE else View.VISIBLE
        stepView.findViewById<TextView>(WebR.id.textview_step2).setText(R.string.qrshare_wifiap_step2)
        showAddress(stepView, WebShareServer.getP2pUrl())
    }

    override fun showChannelDialog(activity: BaseActivity, channelTextView: TextView) {
        LinkSettingActivity.showWifiDirectTipDialog(activity, channelTextView.text.toString() == activity.getString(R.string.linksetting_5g))
    }
}
