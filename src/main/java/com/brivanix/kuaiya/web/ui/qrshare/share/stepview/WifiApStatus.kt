/*
 * Fills the step view for sharing over the device's hotspot. Step one shows the hotspot name and,
 * when there is one, its password, and step two shows the share URL with its QR code. All the work
 * runs in one main-thread coroutine that switches to a background dispatcher for each lookup, so
 * the views fill in stages.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WifiApStatus : ConnectionStatus() {
    // Hotspot details and the share URL are read off the main thread; the views are updated on it
    override fun setUI(stepView: QrStepView) {
        GlobalScope.launch(Dispatchers.Main) {
            stepView.findViewById<TextView>(WebR.id.textview_step1)
                .setText(R.string.qrshare_wifiap_step1)
            val tvChannel = stepView.findViewById<TextView>(WebR.id.textview_channel)
            // The channel row is never shown for this type, and the password row comes back only
            // when the password read below is non-empty.
            tvChannel.visibility = GONE
            val layoutPassword = stepView.findViewById<LinearLayout>(WebR.id.layout_password)
            layoutPassword.visibility = GONE
            stepView.findViewById<TextView>(WebR.id.textview_network).run {
                val hotpotName = withContext(Dispatchers.Default) { WifiApManager.getSsid(stepView.context) }
                text = hotpotName
            }
            val password = withContext(Dispatchers.Default) { WifiApManager.getPassword(stepView.context) }
            if (password.isNotEmpty()) {
                layoutPassword.visibility = VISIBLE
                stepView.findViewById<TextView>(WebR.id.textview_password).run { text = password }
            }
            stepView.findViewById<TextView>(WebR.id.textview_step2).setText(R.string.qrshare_wifiap_step2)
            val tv = stepView.findViewById<TextView>(WebR.id.textview_url).apply { text = "" }
            // While the URL loads, the QR image is INVISIBLE rather than GONE, so it keeps its
            // space, and the progress wheel shows in its place.
            val iv = stepView.findViewById<ImageView>(WebR.id.imageview_qrcode).apply { visibility = INVISIBLE }
            val pb = stepView.findViewById<ProgressWheel>(WebR.id.progresswheel).apply { visibility = VISIBLE }
            val url = withContext(Dispatchers.Default) { WebShareServer.getWifiApUrl() }
            // The formatted text, not the raw URL, is both displayed and encoded, so the label and
            // the QR code match.
            val shownUrl = formatUrl(url)
            tv.text = shownUrl
            showQrCode(shownUrl, iv)
            pb.visibility = GONE
        }
    }
}
