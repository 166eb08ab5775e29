/*
 * Shows a placeholder that asks the user to turn on the network for the ViewModel's current value,
 * and opens or closes that network. initViews records which network was already on, subscribes to
 * the activity-scoped QrShareViewModel and picks a status object. Each liveData emission picks the
 * status again and rebinds the icon, text and button. On resume, a network that differs from the
 * one found on entry is closed.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.qrshare.QrShareViewModel
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import app.device.WifiDirectManager
import app.drawable2.StateDrawables
import android.widget.ImageView
import android.widget.TextView
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QrEmptyFragment : BaseFragment() {

    private lateinit var mViewModel: QrShareViewModel

    /**
     * Chosen by selectStatus and supplies the icon, text, button label and open/close actions. It
     * must be assigned before onResume or a button click reads it, or the lateinit access throws.
     */
    private lateinit var mStatus: EmptyStatus

    // 进入页面时已开启的网络类型：1 热点，2 WiFi直连，-1 都未开启
    private var mEnterNetworkType = -1

    /**
     * Each status is created once on first use and then reused, so switching between types returns
     * the same instance.
     */
    private val mWlanStatus by lazy {
        WlanStatus()
    }
    private val mWifiApStatus by lazy {
        WifiApStatus()
    }
    private val mWifiDirectStatus by lazy {
        WifiDirectStatus()
    }

    protected fun initClickListener() {
        requireView().findViewById<WsButton>(R.id.button_empty)
            .setOnClickListener {
                mStatus.openNetwork(activity as BaseActivity, false)
            }
    }

    private fun initEnterNetworkType() {
        // The checks finish before this returns, so mEnterNetworkType is set before onResume.
        val networkStatus = if (WifiApManager.isActive()) {
            1
        } else if (WifiDirectManager.getInstance()
                .isEnabled()
        ) {
            2
        } else {
            -1
        }
        mEnterNetworkType = networkStatus
    }

    private fun bindStatusViews() {
        val view = requireView().findViewById<ImageView>(R.id.imageview_network)
        view.setImageDrawable(
            StateDrawables.createTintedVector(
                mStatus.iconRes,
                R.color.black_400
            )
        )

        val view1 = requireView().findViewById<TextView>(R.id.textview_desc)
        view1.setText(mStatus.descriptionRes)

        val button = requireView().findViewById<WsButton>(R.id.button_empty)
        button.setText(mStatus.titleRes)
    }

    private fun selectStatus() {
        // Values 0, 1 and 2 select WLAN, hotspot and Wi-Fi Direct. Any other value falls back to
        // WLAN.
        mStatus = when (mViewModel.currentValue) {
            0 -> {
                mWlanStatus
            }
            1 -> {
                mWifiApStatus
            }
            2 -> {
                mWifiDirectStatus
            }
            else -> {
                mWlanStatus
            }
        }
    }

    override fun initViews() {
        initClickListener()
        initEnterNetworkType()
        initViewModel()
        // Called here as well, so mStatus is set even when liveData is null or has not emitted
        // yet.
        selectStatus()
    }

    override fun initViewModel() {
        mViewModel = ViewModelProvider(activity!!).get(QrShareViewModel::class.java)
        mViewModel.liveData?.observe(this, Observer {
            selectStatus()
            bindStatusViews()
            // The default is cleared before the delayed open, so later emissions do not open the
            // network again. The 300 ms wait runs on the main thread, and the open is skipped if
            // the fragment has no activity by then.
            if (mViewModel.isDefaultApplied) {
                mViewModel.clearDefault()
                GlobalScope.launch(Dispatchers.Main) {
                    delay(300)
                    activity?.apply {
                        mStatus.openNetwork(this as BaseActivity, true)
                    }
                }
            }
        })
    }

    override fun onResume() {
        val networkType = mEnterNetworkType
        val integer = mViewModel.currentValue
        // 当前网络类型与进入页面时不同，关闭当前状态对应的网络
        if (networkType != integer) {
            mStatus.closeNetwork(context!!)
        }
        super.onResume()
    }

    /**
     * Opening a network leaves its progress dialog up; it goes once the steps are shown.
     */
    fun resetUi() {
        (activity as? BaseActivity)?.dismissProgressDialogDelayed()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_qr_empty
    }
}
