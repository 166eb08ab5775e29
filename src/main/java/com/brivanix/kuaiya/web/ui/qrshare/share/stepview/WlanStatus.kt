package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import app.device.AppState
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WlanStatus : ConnectionStatus() {
    // Hotspot details and the share URL are read off the main thread; the views are updated on it
    override fun setUI(stepView: QrStepView) {
        // This runs in GlobalScope, so it still finishes after the view is detached.
        GlobalScope.launch(Dispatchers.Main) {
            stepView.findViewById<TextView>(WebR.id.textview_step1)
                .setText(R.string.link_step_wlan_step1)
            val tvChannel = stepView.findViewById<TextView>(WebR.id.textview_channel)
            tvChannel.visibility = GONE
            val layoutPassword = stepView.findViewById<LinearLayout>(WebR.id.layout_password)
            layoutPassword.visibility = GONE
            stepView.findViewById<TextView>(WebR.id.textview_network).run {
                val networkName = withContext(Dispatchers.Default) { AppState.getSsid() }
                text = networkName
            }
            stepView.findViewById<TextView>(WebR.id.textview_step2).setText(R.string.link_step_wlan_step2)
            val tv = stepView.findViewById<TextView>(WebR.id.textview_url).apply { text = "" }
            // The code stays hidden and the wheel spins until the URL has been fetched.
            val iv = stepView.findViewById<ImageView>(WebR.id.imageview_qrcode).apply { visibility = INVISIBLE }
            val pb = stepView.findViewById<ProgressWheel>(WebR.id.progresswheel).apply { visibility = VISIBLE }
            val url = withContext(Dispatchers.Default) { WebShareServer.getLocalUrl() }
            // The QR code encodes the formatted text shown to the user, not the raw server URL.
            val shownUrl = formatUrl(url)
            tv.text = shownUrl
            showQrCode(shownUrl, iv)
            pb.visibility = GONE
        }
    }
}
