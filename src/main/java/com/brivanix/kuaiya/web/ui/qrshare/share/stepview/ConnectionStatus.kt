package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.clipboard.ClipboardUtils
import app.qr.QrCodes
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareManager

/**
 * The QR share steps of one network type: which network to join and the address, as text and QR
 * code, that hands out the shared file.
 */
abstract class ConnectionStatus {

    abstract fun setUI(stepView: QrStepView)

    open fun showChannelDialog(activity: BaseActivity, channelTextView: TextView) {
    }

    fun copyPassword(passwordTextView: TextView) {
        ClipboardUtils.copyToClipboard(passwordTextView.text.toString(), R.string.comm_password_copied)
    }

    // The server hands the shared file out at /qr plus the share code (QrHandler).
    fun formatUrl(url: String) = url + "/qr" + QrShareManager.getSharedCode()

    fun showQrCode(url: String, imageView: ImageView) {
        imageView.setImageBitmap(QrCodes.createQrBitmap(url, 0xff424242.toInt()))
        imageView.visibility = View.VISIBLE
    }

    protected fun showAddress(stepView: QrStepView, url: String) {
        val shownUrl = formatUrl(url)
        stepView.findViewById<TextView>(WebR.id.textview_url).text = shownUrl
        showQrCode(shownUrl, stepView.findViewById(WebR.id.imageview_qrcode))
        stepView.findViewById<ProgressWheel>(WebR.id.progresswheel).visibility = View.GONE
    }
}
