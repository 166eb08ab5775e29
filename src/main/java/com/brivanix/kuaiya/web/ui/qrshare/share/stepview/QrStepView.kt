/*
 * Shows the join-and-scan steps for a share and hands the network-specific content to a
 * ConnectionStatus strategy. setNetworkType picks the strategy and lets it fill the inflated
 * views, and the channel and password taps then go to whichever strategy is current.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.stepview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R as WebR
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import app.drawable2.StateDrawables

class QrStepView : RelativeLayout {
    private val mWlanStatus by lazy { WlanStatus() }
    private val mWifiAPStatus by lazy { WifiApStatus() }
    private val mWifiDirectStatus by lazy { WifiDirectStatus() }
    /**
     * Assigned only in setNetworkType, so a channel or password tap before that call throws.
     */
    private lateinit var mStatus: ConnectionStatus

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_qr_step, this)
        findViewById<TextView>(WebR.id.textview_channel).setOnClickListener {
            // The view's context must be a BaseActivity, or this cast fails.
            mStatus.showChannelDialog(this@QrStepView.context as BaseActivity, findViewById(WebR.id.textview_channel))
        }
        findViewById<LinearLayout>(WebR.id.layout_password).setOnClickListener {
            mStatus.copyPassword(findViewById(WebR.id.textview_password))
        }
        findViewById<ImageView>(WebR.id.imageview_password).run {
            setImageDrawable(
                StateDrawables.createTintedVector(R.drawable.vc_comm_password, R.color.black_600)
            )
        }
    }

    fun setNetworkType(type: Int) {
        // Type 1 picks the hotspot, 2 picks Wi-Fi Direct, and any other value, such as 0, picks
        // WLAN. Each lazy strategy is built once and then reused.
        mStatus = when (type) {
            1 -> mWifiAPStatus
            2 -> mWifiDirectStatus
            else -> mWlanStatus
        }
        mStatus.setUI(this)
    }
}
