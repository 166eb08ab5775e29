/*
 * Drives the manual link page when linking over the local Wi-Fi network. updateUI first passes
 * through OpenGpsHelper.runWithLocation, and only in its callback fills the view on the main
 * thread. It hides the close and scan buttons, the channel label and the password row, and shows
 * the SSID and the local server URL. A scan click is forwarded to the view's requestScan.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.layout.ScreenUtils
import app.device.AppState
import app.feature.LogUtil
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.recorder.R.id
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.view.tipview.TipView
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class WlanStatus : LinkStatus() {
    override fun updateUI(view: LinkStepManualView) {
        //GPS
        val activity = view.context as BaseActivity
        // Nothing below runs unless the helper invokes this block.
        OpenGpsHelper.runWithLocation(activity, true) {
            GlobalScope.launch(Dispatchers.Main) {
                val tipView = view.findViewById<TipView>(id.tipview_link)
                applyTipPadding(ScreenUtils.dp2px(64), tipView)

                run {
                    val closeButton = view.findViewById<View>(id.fab_close)
                    closeButton.visibility = View.GONE

                    val scanButton = view.findViewById<View>(id.fab_scan)
                    scanButton.visibility = View.GONE
                }

                //Step 1
                val step1TextView = view.findViewById<TextView>(id.textview_step1)
                step1TextView.setText(R.string.link_step_wlan_step1)

                val networkTextView = view.findViewById<TextView>(id.textview_network)
                // withContext reads the SSID on Dispatchers.Default and suspends this main-thread
                // coroutine until it returns, so the later steps wait without blocking the UI
                // thread.
                networkTextView.text = withContext(Dispatchers.Default) { AppState.getSsid() }

                val channelTextView = view.findViewById<TextView>(id.textview_channel)
                channelTextView.visibility = View.GONE

                val passwordLayout = view.findViewById<LinearLayout>(id.layout_password)
                passwordLayout.visibility = View.GONE

                //Step 2
                val step2TextView = view.findViewById<TextView>(id.textview_step2)
                step2TextView.setText(R.string.link_step_wlan_step2)

                val urlTextView = view.findViewById<TextView>(id.textview_url)
                // The local URL is fetched off the main thread in the same way, and the progress
                // wheel is hidden only after it is set.
                urlTextView.text = withContext(Dispatchers.Default) { WebShareServer.getLocalUrl() }

                val progressWheel = view.findViewById<View>(id.progresswheel)
                progressWheel.visibility = View.GONE
            }
        }
    }

    /**
     * Delegates the scan to the view, then logs the click.
     */
    override fun onScanClick(view: LinkStepManualView) {
        view.requestScan()
        LogUtil.logMessage("link_wlan_click_scan")
    }
}
