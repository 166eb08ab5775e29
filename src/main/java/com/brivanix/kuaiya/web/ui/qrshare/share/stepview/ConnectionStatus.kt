package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.widget.ImageView
import android.widget.TextView
import app.clipboard.ClipboardUtils
import app.launch.ShareUtils
import app.qr.QrCodes
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareManager

/**
 * Fills the QR step view for one network: how to join it, and the address and QR code that fetch
 * the shared files.
 */
abstract class ConnectionStatus {
    abstract fun setUI(stepView: QrStepView)

    open fun showChannelDialog(activity: BaseActivity, channelTextView: TextView) {
    }

    fun copyPassword(passwordTextView: TextView) {
        val password = passwordTextView.text.toString()
        ClipboardUtils.copyToClipboard(password, R.string.comm_password_copied)
        ShareUtils.shareText(password)
    }

    /** The share's own address: the server URL followed by the code that QrHandler checks. */
    protected fun formatUrl(url: String): String = url + "/qr/" + QrShareManager.getSharedCode()

    protected fun showQrCode(url: String, imageView: ImageView) {
        imageView.setImageBitmap(QrCodes.createQrBitmap(url, 0xff424242.toInt()))
        imageView.visibility = android.view.View.VISIBLE
    }
}
