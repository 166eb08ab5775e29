package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.view.View.GONE
import android.widget.TextView
import app.device.AppState
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The phone that scans joins the same WLAN; no channel or password is shown.
 */
class WlanStatus : ConnectionStatus() {
    override fun setUI(stepView: QrStepView) {
        GlobalScope.launch(Dispatchers.Main) {
            stepView.findViewById<TextView>(WebR.id.textview_step1).setText(R.string.qrshare_wlan_step1)
            stepView.findViewById<TextView>(WebR.id.textview_channel).visibility = GONE
            stepView.findViewById<android.view.View>(WebR.id.layout_password).visibility = GONE
            stepView.findViewById<TextView>(WebR.id.textview_network).text =
                withContext(Dispatchers.Default) { AppState.getSsid() }
            stepView.findViewById<TextView>(WebR.id.textview_step2).setText(R.string.qrshare_wifiap_step2)
            showAddress(stepView, withContext(Dispatchers.Default) { WebShareServer.getLocalUrl() })
        }
    }
}
