/*
 * Shows the empty link screen for the saved network type: one status object supplies the tip
 * title, icon, description and button text, and its open action runs on the button. initViews
 * picks the status before wiring the button and filling the views, so mStatus is set before it is
 * used. A debounced handler re-picks the status, refreshes the views and, if requested, opens the
 * network automatically once. Language changes only refill the views.
 */
package com.brivanix.kuaiya.web.ui.link.inner.empty

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.drawable2.StateDrawables
import app.handler.throttle.DebounceHandler
import app.share.network.NetworkTypeManager
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment
import com.brivanix.kuaiya.ws.component.view.tipview.TipView
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LinkEmptyFragment : BaseFragment() {
    // 记录网络状态
    private lateinit var mStatus: LinkEmptyStatus
    /**
     * Each status object is built the first time it is selected and is then reused across updates.
     */
    private val mWlanStatus by lazy { WlanStatus() }
    private val mWifiApStatus by lazy { WifiApStatus() }
    private val mWifiDirectStatus by lazy { WifiDirectStatus() }
    private val m4gStatus by lazy { MobileDataStatus() }

    // 是否需要网络自动打开相应的界面
    private var autoOpenNetwork = false

    /**
     * Arms a one-shot automatic open that the next debounced status update consumes.
     */
    fun setNeedAutoOpenNetwork(boolean: Boolean) {
        this.autoOpenNetwork = boolean
    }

    override fun initListeners() {
        super.initListeners()
        eventListenerProxy.register(
            LanguageChangeNotifier.getInstance(),
            object: LanguageChangeNotifier.LanguageChangeListener {
                override fun onLanguageChanged(success: Boolean) {
                    refreshViews()
                }
            })
    }

    override fun getLayoutId() = R.layout.fragment_link_empty

    override fun initViews() {
        updateStatus()
        setupButtonListener()
        refreshViews()
    }

    protected fun setupButtonListener() {
        requireView().findViewById<WsButton>(R.id.button_empty).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The button opens with false, while the automatic path passes true.
                mStatus.open(activity as BaseActivity, false)
            }
        })
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // 延迟更新网络状态
    ///////////////////////////////////////////////////////////////////////////////////////
    private class OwnerHandler(owner: LinkEmptyFragment, delayMillis: Int) : DebounceHandler<LinkEmptyFragment>(owner, delayMillis) {
        /**
         * Skips the work when the handler's target is gone or the fragment is destroyed, so a late
         * run touches no dead views.
         */
        private fun isOwnerGone(owner: LinkEmptyFragment?) = owner == null || owner.destroyed
        override fun performRun() {
            val owner = target
            if (!isOwnerGone(owner)) {
                owner?.run {
                    updateStatus() // 根据网络类型设置对应的Status
                    refreshViews() // 刷新UI
                    autoOpenNetwork()
                }
            }
        }
    }

    override fun initHandler() {
        // Status updates are debounced with a delayMillis of 200.
        refreshHandler = OwnerHandler(this, 200)
    }

    private fun autoOpenNetwork() {
        if (autoOpenNetwork) {
            // The flag is cleared before launching, so repeated updates open the network at most
            // once per setNeedAutoOpenNetwork(true).
            autoOpenNetwork = false
            GlobalScope.launch(Dispatchers.Main) {
                // Waits 300 ms on the main thread, then opens only if the fragment still has an
                // activity.
                delay(300)
                // 自动打开网络
                activity?.apply {
                    mStatus.open(this as BaseActivity, true)
                }
            }        }
    }

    /**
     * Another link screen takes over: a pending status update must not open a network any more,
     * and the opening dialog goes with this screen.
     */
    fun onLeave() {
        refreshHandler?.cancel()
        (activity as? BaseActivity)?.dismissProgressDialogDelayed()
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // 刷新UI
    ///////////////////////////////////////////////////////////////////////////////////////
    private fun refreshViews() {
        // Both steps read mStatus, so updateStatus must have run first.
        updateTipView()
        updateContentViews()
    }

    // 根据网络类型设置相应的Status对象
    private fun updateStatus() {
        // Maps savedType 1, 2 and 3 to the AP, direct and mobile data statuses; any other value,
        // such as 0 or 5, falls back to mWlanStatus.
        mStatus = when (NetworkTypeManager.getInstance().savedType) {
            1 -> mWifiApStatus
            2 -> mWifiDirectStatus
            3 -> m4gStatus
            else -> mWlanStatus
        }
    }

    private fun updateTipView() {
        requireView().findViewById<TipView>(R.id.tipview_network).apply {
            setTitle(mStatus.getTitleRes())
        }
    }

    private fun updateContentViews() {
        requireView().findViewById<ImageView>(R.id.imageview_network).apply {
            // The status icon is always tinted with R.color.black_400.
            setImageDrawable(StateDrawables.createTintedVector(mStatus.getIconRes(), R.color.black_400))
        }
        requireView().findViewById<TextView>(R.id.textview_desc).apply {
            setText(mStatus.getDescriptionRes())
        }
        requireView().findViewById<WsButton>(R.id.button_empty).apply {
            setText(mStatus.getButtonTextRes())
        }
    }
}
