/*
 * Holds the behaviour shared by the manual link page's states. Each subclass fills a
 * LinkStepManualView in updateUI and may override the scan, close and channel click hooks, which
 * do nothing by default. The shared helpers copy the password, show the URL as a QR dialog and set
 * the tip padding. showQrCode keeps the dialog it opens, so dismissQrCode only has an effect after
 * a successful showQrCode.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.app.Activity
import android.widget.TextView
import app.clipboard.ClipboardUtils
import app.layout.AndroidVersion
import app.layout.ScreenUtils
import app.resource.ResourceUtil
import app.launch.ShareUtils
import app.feature.LogUtil
import app.qr.QrCodes
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.image.ImageDialog
import com.brivanix.kuaiya.ws.component.view.tipview.TipView

/**
 * Link page status
 */
internal abstract class LinkStatus {

    /**
     * Holds the most recently shown QR dialog. It stays null until showQrCode succeeds, and while
     * it is null dismissQrCode does nothing.
     */
    private var imageDialog: ImageDialog? = null

    abstract fun updateUI(view: LinkStepManualView)

    // Click scan.
    open fun onScanClick(view: LinkStepManualView) {
        // By default, do nothing.
    }

    // Click the close button.
    open fun onCloseClick(activity: BaseActivity) {
        // By default, do nothing.
    }

    // Click channel information.
    open fun onChannelClick(activity: BaseActivity, channelTextView: TextView) {
        // By default, do nothing.
    }

    /**
     * Copies the shown password to the clipboard with a "copied" message, also passes it to
     * ShareUtils.shareText, then logs the click.
     */
    fun copyPassword(passwordTextView: TextView) {
        val password = passwordTextView.text.toString()
        ClipboardUtils.copyToClipboard(password, R.string.comm_password_copied)

        ShareUtils.shareText(password)
        LogUtil.logMessage("link_wifip2p_click_password")
    }

    fun showQrCode(activity: Activity, urlTextView: TextView) {
        val url = urlTextView.text.toString()
        // An empty URL returns early, so no dialog is built and the scan event is not logged.
        if (url.isEmpty()) {
            return
        }

        // Any Exception or Error from building the bitmap or dialog is printed and swallowed. In
        // that case imageDialog keeps its previous value, and the event below is still logged.
        try {
            val bitmap = QrCodes.createQrBitmap(url, 0xff424242.toInt())
            // The QR code is shown square at half the screen width, for example 540 by 540 pixels
            // on a 1080-pixel-wide screen.
            val qrWidth = ScreenUtils.getInstance().screenWidth / 2

            val builder = ImageDialog.ImageDialogBuilder(activity)
            builder.apply {
                setTitle(url)
                setBitmap(bitmap)
                setSize(qrWidth, qrWidth)
                setMiddleButton(R.string.comm_cancel, DialogButtonStyle.PRESS_BLUE, null)
            }
            imageDialog = builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (error: Error) {
            error.printStackTrace()
        }
        LogUtil.logMessage("link_make_peer_scan")
    }

    fun dismissQrCode() {
        imageDialog?.dismiss()
    }

    /**
     * Sets the top padding to the item vertical margin and the end padding to paddingEnd. Relative
     * padding lets the end side follow the layout direction; otherwise paddingEnd goes to the
     * right side.
     */
    protected fun applyTipPadding(paddingEnd: Int, tipView: TipView) {
        if (AndroidVersion.supportsRelativePadding()) {
            tipView.setPaddingRelative(0, ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical), paddingEnd, 0)
        } else {
            tipView.setPadding(0, ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical), paddingEnd, 0)
        }
    }

}
