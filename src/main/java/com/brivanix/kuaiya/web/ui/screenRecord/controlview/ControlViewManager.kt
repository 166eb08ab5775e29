package com.brivanix.kuaiya.web.ui.screenRecord.controlview

import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.device.SystemServices
import app.layout.AndroidVersion
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.countdown.CountDownView
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.paint.PaintView
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker

/**
 * Keeps the floating record panel, the countdown and the paint layer as overlay windows.
 */
object ControlViewManager {
    private var controlView: ControlView? = null
    private var countDownView: CountDownView? = null
    private var paintView: PaintView? = null
    private var listener: ControlViewListener? = null

    val isAttached: Boolean
        get() = controlView?.parent != null

    private val windowManager: WindowManager
        get() = SystemServices.getWindowManager(ActivityTracker.getApplication())

    private fun createLayoutParams(fullScreen: Boolean): WindowManager.LayoutParams {
        val lp = WindowManager.LayoutParams()
        lp.type = if (AndroidVersion.isAtLeastOreo()) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        lp.format = PixelFormat.TRANSLUCENT
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        lp.width = if (fullScreen) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = lp.width
        lp.gravity = if (fullScreen) Gravity.CENTER else Gravity.END or Gravity.CENTER_VERTICAL
        return lp
    }

    private fun remove(view: View?) {
        if (view?.parent != null) {
            windowManager.removeView(view)
        }
    }

    fun setListener(listener: ControlViewListener) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    fun showControlView() {
        if (isAttached) {
            return
        }
        val view = ControlView(ActivityTracker.getApplication())
        windowManager.addView(view, createLayoutParams(false))
        controlView = view
        listener?.onControlViewShown()
    }

    fun hideControlView() {
        controlView?.visibility = View.GONE
    }

    fun resumeControlView() {
        controlView?.visibility = View.VISIBLE
    }

    fun removeControlView() {
        remove(controlView)
        controlView = null
        listener?.onControlViewRemoved()
    }

    internal fun showCountDownView(finish: () -> Unit) {
        removeCountDownView()
        val view = CountDownView(ActivityTracker.getApplication())
        windowManager.addView(view, createLayoutParams(true))
        countDownView = view
        view.startCountDown(finish)
    }

    fun removeCountDownView() {
        countDownView?.stopCountDown()
        remove(countDownView)
        countDownView = null
    }

    fun showPaintView() {
        if (paintView != null) {
            return
        }
        val view = PaintView(ActivityTracker.getApplication())
        windowManager.addView(view, createLayoutParams(true))
        paintView = view
    }

    fun removePaintView() {
        remove(paintView)
        paintView = null
    }
}
