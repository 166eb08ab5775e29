/*
 * Shows the manual connection step and hands each click to whichever LinkStatus object is current:
 * WLAN, hotspot or Wi-Fi Direct. A debounced handler chooses that status from the saved network
 * type and live state, then asks it to redraw the view. A toggle listener and a language listener
 * are registered in one registry at construction, and the registry cancels both when the view
 * leaves the window. Click handlers cast the view's context to BaseActivity or Activity, so the
 * host must be one.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step.manualView

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.data.TaskRegistry
import app.handler.throttle.DebounceHandler
import app.device.AppState
import app.device.WifiDirectManager
import app.drawable2.StateDrawables
import app.events.toggle.ToggleNotifier
import app.share.network.NetworkTypeManager
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.link.inner.step.LinkScanView
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager
import com.brivanix.kuaiya.ws.component.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import com.brivanix.kuaiya.ws.component.view.tipview.TipView

class LinkStepManualView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyle: Int =0
) : LinkScanView(context, attrs, defStyle) {

    private val mWlanStatus by lazy { WlanStatus() }
    private val mWifiApStatus by lazy { WifiApStatus() }
    private val mWifiDirectStatus by lazy { WifiDirectStatus() }

    private lateinit var mEventListenerProxy: TaskRegistry
    /**
     * Reading mWlanStatus here builds the WLAN status at construction. The hotspot and Wi-Fi
     * Direct statuses are built only when updateStatus first selects them.
     */
    private var currentStatus: LinkStatus = mWlanStatus
    private var timer:OwnerTimer?=null

    init {
        inflate(context,R.layout.view_linkstep_manual,this)

        findViewById<Fab>(R.id.fab_close).setIcon(StateDrawables.createTintedVector(R.drawable.vc_link_close,R.color.white))
        // The handlers read currentStatus at click time, so they follow any later switch made by
        // updateStatus.
        findViewById<Fab>(R.id.fab_close).setOnClickListener{_->
            currentStatus.onCloseClick(this.context as BaseActivity)
        }
        findViewById<Fab>(R.id.fab_scan).setOnClickListener {
            currentStatus.onScanClick(this@LinkStepManualView)
        }
        findViewById<TextView>(R.id.textview_channel).setOnClickListener{_->
            currentStatus.onChannelClick(this.context as BaseActivity,findViewById(R.id.textview_channel))
        }
        findViewById<LinearLayout>(R.id.layout_password).setOnClickListener{_->
            currentStatus.copyPassword(findViewById<TextView>(R.id.textview_password))
        }
        findViewById<ImageView>(R.id.imageview_password).setImageDrawable(StateDrawables.createTintedVector(R.drawable.vc_comm_password, R.color.black_600))
        findViewById<TextView>(R.id.textview_url).setOnClickListener{_->
            currentStatus.showQrCode(this.context as Activity, findViewById<TextView>(R.id.textview_url))
        }

        // This only creates the timer. Nothing is scheduled until stopTimer calls scheduleRun.
        createTimer()
        registerListeners()
    }

    private fun registerListeners() {
        mEventListenerProxy = TaskRegistry()
        mEventListenerProxy.register(ToggleNotifier.getInstance(),object :ToggleNotifier.ToggleListener{
            override fun onEnabled(enabled: Boolean) {
                if (enabled) {
                    // Only an enabled toggle dismisses the QR code. A disabled toggle is ignored.
                    currentStatus.dismissQrCode()
                }
            }
        })
        mEventListenerProxy.register(LanguageChangeNotifier.getInstance(),object: LanguageChangeNotifier.LanguageChangeListener {
            override fun onLanguageChanged(enabled: Boolean) {
                // The title is set again from its resource, and then the current status redraws
                // its own texts.
                findViewById<TipView>(R.id.tipview_link).setTitle(R.string.comm_establish_connection)
                currentStatus.updateUI(this@LinkStepManualView)
            }
        })
    }

    private fun createTimer(){
        timer= OwnerTimer(this,200)
    }

    /**
     * When no branch matches, currentStatus keeps its previous value. For example, type 2 with
     * Wi-Fi Direct disabled falls through, fails the type 1 check and leaves the status unchanged.
     * Type 0 while AppState is inactive does the same.
     */
    private fun updateStatus() {
        val typeManager = NetworkTypeManager.getInstance()
        // saved network type: 0 WLAN, 1 hotspot, 2 Wi-Fi Direct
        val type = typeManager.savedType
        if (type == 0 && AppState.isActive()) {
            currentStatus = mWlanStatus
        } else if (type == 2) {
            val wm = WifiDirectManager.getInstance()
            if (wm.isEnabled) {
                currentStatus = mWifiDirectStatus
                // The return skips the hotspot check, which could not match anyway because type is
                // 2.
                return
            }
        }
        if (type == 1 && WifiApManager.isActive()) {
            currentStatus = mWifiApStatus
        }
    }

    /**
     * Passes 200 as the debounce value to DebounceHandler, which calls performRun once that
     * interval is over.
     */
    private class OwnerTimer(owner: LinkStepManualView, debounce: Int) : DebounceHandler<LinkStepManualView>(owner, debounce) {

        override fun performRun() {
            val owner =getTarget()
            // Does nothing when getTarget returns null.
            owner?.let {
                owner.updateStatus()
                // The status is chosen first so that the redraw uses the newly selected object.
                owner.currentStatus.updateUI(owner)
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Catching both Exception and Error keeps any failure while cancelling the listeners from
        // escaping detach.
        try {
            mEventListenerProxy.cancelAll()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    fun hideScanFab(){
        val fab= findViewById<Fab>(R.id.fab_scan)
        fab?.run {
            // Scaling to zero hides the fab without changing its visibility or the layout space it
            // takes.
            scaleX=0F
            scaleY=0F
        }
    }

    fun stopTimer(){
        // Schedules a debounced status refresh and redraw. Does nothing if no timer exists.
        timer?.run{
            scheduleRun()
        }
    }



}
