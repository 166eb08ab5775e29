package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer
import app.feature.LogUtil
import app.animation.ViewAnimations
import app.resource.ResourceUtil
import app.layout.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Link status for hotspot mode: it handles the close button and fills the manual-link step view
 * with the hotspot's network name, password and URL.
 */
internal class WifiApStatus : LinkStatus() {
    /**
     * Shows a two-button confirm dialog; onClose runs only when the red confirm button is pressed,
     * and the close event is logged after it; the cancel button has a null listener, so it does
     * nothing more.
     */
    private fun showCloseConfirm(activity: Activity, onClose: ()->Unit) {
        val builder = MessageDialog.MessageDialogBuilder(activity)
        builder.setTitle(R.string.comm_tip)
        builder.setMessageResId(R.string.comm_wifiap_sure_to_close)
        builder.setLeftButton(R.string.comm_cancel, null)
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, object : View.OnClickListener {
            override fun onClick(view: View?) {
                onClose()
                LogUtil.logMessage("link_hotspot_close")
            }
        })
        builder.show()
    }

    /**
     * Picks one of three close paths from WifiApManager checks: isAndroid8 asks for confirmation
     * and then stops the hotspot; isMiddle stops at once with no dialog and logs the event itself;
     * any other case confirms first, then requests a permission before disabling.
     */
    override fun onCloseClick(activity: BaseActivity) {
        if (WifiApManager.isAndroid8()) {
            showCloseConfirm(activity) {
                WifiApManager.stop(activity)
            }
        } else {
            if (WifiApManager.isMiddle()) {
                WifiApManager.stop(activity)
                LogUtil.logMessage("link_hotspot_close")
            } else {
                // Closing the hotspot on this path requires the WRITE_SETTINGS permission
                showCloseConfirm(activity) {
                    activity.requestPermission(Manifest.permission.WRITE_SETTINGS, ResourceUtil.resText(R.string.permission_explain_wifiap_close), object : PermissionCallback {
                        override fun onGranted(vararg permissions: String) {
                            // disable runs in a GlobalScope coroutine, off the permission
                            // callback's thread, so its work is not tied to the activity's
                            // lifecycle.
                            GlobalScope.launch {
                                WifiApManager.disable(activity)
                            }
                        }

                        override fun onDenied(vararg permissions: String) {
                        }
                    })
                }
            }
        }
    }

    override fun updateUI(view: LinkStepManualView) {
        // Runs on the main thread so views can be touched directly; each withContext below
        // suspends to Dispatchers.Default for the lookup and resumes here to apply the result.
        GlobalScope.launch(Dispatchers.Main) {
            val tipViewHeight = ScreenUtils.dp2px(44)
            // Pads the tip view by 44 dp, converted to pixels for the current screen.
            applyTipPadding((tipViewHeight), view.findViewById(R.id.tipview_link));

            view.findViewById<Fab>(R.id.fab_close).visibility = View.VISIBLE
            ViewAnimations.scaleOut(view.findViewById<Fab>(R.id.fab_scan))

            view.findViewById<TextView>(R.id.textview_step1).setText(R.string.link_step_wifiap_step1)
            val channelView = view.findViewById<TextView>(R.id.textview_channel)
            // The channel and password rows are hidden first so that values from an earlier state
            // don't linger; the password row is shown again only if a password is found.
            channelView.visibility = View.GONE
            val passwordLayout = view.findViewById<LinearLayout>(R.id.layout_password)
            passwordLayout.visibility = View.GONE

            val context = view.context
            val networkView = view.findViewById<TextView>(R.id.textview_network);
            networkView.text = withContext(Dispatchers.Default) { WifiApManager.getSsid(context) }
            val password = withContext(Dispatchers.Default) { WifiApManager.getPassword(context) }
            // An empty string from getPassword keeps the password row hidden.
            if (password.isNotEmpty()) {
                view.findViewById<LinearLayout>(R.id.layout_password).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.textview_password).text = password
            }

            view.findViewById<TextView>(R.id.textview_step2).setText(R.string.link_step_wifiap_step2)

            val urlView = view.findViewById<TextView>(R.id.textview_url)
            // The URL text is cleared and the progress wheel shown while getWifiApUrl runs, so a
            // loading state appears instead of an old address.
            urlView.text = ""
            val progressWheel: ProgressWheel = view.findViewById(R.id.progresswheel)
            progressWheel.visibility = View.VISIBLE

            val url = withContext(Dispatchers.Default) { WebShareServer.getWifiApUrl() }
            urlView.text = url

            // The wheel is hidden only after the URL text has been set.
            progressWheel.visibility = View.GONE
        }
    }
}
