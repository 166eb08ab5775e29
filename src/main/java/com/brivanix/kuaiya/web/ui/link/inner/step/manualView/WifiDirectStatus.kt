/*
 * Drives the manual link page while a Wi-Fi Direct group is used. updateUI shows the close button
 * and scales the scan button out. It fills step 1 with the group's network name, its 2.4 or 5 GHz
 * channel label and its password, and fills step 2 with the P2P URL. It then hides the progress
 * wheel. Tapping the channel opens a tip dialog that is told whether 5 GHz is shown. Tapping close
 * asks for confirmation, and only the confirm button removes the group.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.view.View
import android.widget.TextView
import app.animation.ViewAnimations
import app.layout.ScreenUtils
import app.device.WifiDirectManager
import app.feature.LogUtil
import app.settings.prefs.SettingsPrefs as WsSdkSettingManager
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.recorder.R.id
import com.brivanix.kuaiya.web.ui.setting.link.LinkSettingActivity
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.view.tipview.TipView
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class WifiDirectStatus : LinkStatus() {
    override fun updateUI(view: LinkStepManualView) {
        // Views are filled inside a coroutine on the main dispatcher, so updateUI returns before
        // the fields are set.
        GlobalScope.launch(Dispatchers.Main) {
            val tipView = view.findViewById<TipView>(id.tipview_link)
            // Uses a 44 dp end padding, while the WLAN state uses 64 dp.
            applyTipPadding( ScreenUtils.dp2px(44), tipView)

            run {
                val closeButton = view.findViewById<View>(id.fab_close)
                closeButton.visibility = View.VISIBLE

                ViewAnimations.scaleOut(view.findViewById<View>(id.fab_scan))
            }

            //step1
            val step1TextView = view.findViewById<TextView>(id.textview_step1)
            step1TextView.setText(R.string.link_step_wifidirect_step1)

            val networkNameTextView = view.findViewById<TextView>(id.textview_network)
            networkNameTextView.text = WifiDirectManager.getInstance().networkName

            val channelTextView = view.findViewById<TextView>(id.textview_channel)
            // The label follows the 5 GHz setting at update time, and onChannelClick later
            // compares this text to decide which tip to show.
            channelTextView.setText(if (WsSdkSettingManager.getInstance().isWifiDirect5g) R.string.linksetting_5g else R.string.linksetting_2_4g)
            channelTextView.visibility = View.VISIBLE

            val password: CharSequence? = WifiDirectManager.getInstance().password
            // A null or empty password hides the whole password row. Otherwise the row is set
            // visible again, so a view reused after a hidden state shows it correctly.
            if (password.isNullOrEmpty()) {
                val passwordLayout = view.findViewById<View>(id.layout_password)
                passwordLayout.visibility = View.GONE
            } else {
                val passwordTexView = view.findViewById<TextView>(id.textview_password)
                passwordTexView.text = password

                val passwordLayout = view.findViewById<View>(id.layout_password)
                passwordLayout.visibility = View.VISIBLE
            }

            //Step 2
            val step2TextView = view.findViewById<TextView>(id.textview_step2)
            step2TextView.setText(R.string.link_step_wifidirect_step2)

            val urlTextView = view.findViewById<TextView>(id.textview_url)
            urlTextView.text = WebShareServer.getP2pUrl()

            val progressWheel = view.findViewById<View>(id.progresswheel)
            progressWheel.visibility = View.GONE
        }
    }

    override fun onChannelClick(activity: BaseActivity, channelTextView: TextView) {
        // Passes true only when the channel label exactly equals the 5 GHz string, so this depends
        // on the text that updateUI set.
        LinkSettingActivity.showWifiDirectTipDialog(activity, channelTextView.text.toString() == activity.getString(R.string.linksetting_5g))
        LogUtil.logMessage("link_wifip2p_click_channel")
    }

    override fun onCloseClick(activity: BaseActivity) {
        // Cancel has no listener and only dismisses the dialog. Only the red confirm button runs
        // WifiDirectCloseListener.
        val builder = MessageDialog.MessageDialogBuilder(activity).apply {
            setTitle(R.string.comm_tip)
            setMessageResId(R.string.comm_wifidirect_sure_to_close)

            setLeftButton(R.string.comm_cancel, null)
            setRightButton(R.string.comm_sure, DialogButtonStyle.RED, WifiDirectCloseListener)
        }
        builder.show()
    }

    /**
     * A single stateless listener shared by every close dialog. It calls removeGroup with a null
     * argument and logs the close.
     */
    private object WifiDirectCloseListener : View.OnClickListener {
        override fun onClick(v: View) {
            WifiDirectManager.getInstance().removeGroup(null)
            LogUtil.logMessage("link_wifip2p_close")
        }
    }
}
