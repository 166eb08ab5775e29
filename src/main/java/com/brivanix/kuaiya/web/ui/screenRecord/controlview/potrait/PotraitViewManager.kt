/*
 * Keeps at most one PotraitView as a system overlay window and streams the front camera preview
 * into it. show adds the window and then opens the camera. When the open callback reports success,
 * it resizes the panel to the portrait shape of the preview, polls until the surface is ready, and
 * starts the preview. dismiss removes the window, clears the reference and releases the camera, so
 * show can create a fresh view again.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait

import android.app.Application
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import app.device.SystemServices
import app.layout.AndroidVersion
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.kuaiya.ws.component.camera.WsCameraManager

/**
 * 竖屏浮动窗口管理
 */
object PotraitViewManager {

    /**
     * Non-null from show until dismiss; show returns early while it is set.
     */
    private var currentView: PotraitView? = null;

    private fun createLayoutParams(): WindowManager.LayoutParams {
        val lp = WindowManager.LayoutParams()
        // Both overlay types need the draw-over-other-apps permission, and
        // TYPE_APPLICATION_OVERLAY is the one allowed from Android O on.
        lp.type =
            if (AndroidVersion.isAtLeastOreo()) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        // Wrapping content lets the window size follow the SurfaceView size set in PotraitView.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.format = PixelFormat.TRANSLUCENT
        // Touches outside the panel pass to windows behind it, and key input stays with other
        // windows.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // Top-left gravity makes params.x/y offsets from the screen's top-left, which
        // PotraitView's positioning and dragging rely on.
        lp.gravity = Gravity.START or Gravity.TOP
        return lp
    }

    private fun openCamera() {
        val wsCameraManager = WsCameraManager.getInstance()

        wsCameraManager.useFrontCamera()
        // The !! requires show to have set currentView before this call.
        wsCameraManager.setPreviewSurface(currentView!!.surfaceView)
        wsCameraManager.previewSizeType = 6

        wsCameraManager.setUseDefaultPreviewFps(true)

        wsCameraManager.openCamera(PreviewCallbackAdapter { opened ->
            if (opened) {
                // The smaller preview side becomes the width and the larger becomes the height, so
                // 1280x720 yields 720x1280 whatever the sensor orientation.
                val w = if (wsCameraManager.previewWidth > wsCameraManager.previewHeight) {
                    wsCameraManager.previewHeight
                } else {
                    wsCameraManager.previewWidth
                }
                val h = if (wsCameraManager.previewWidth > wsCameraManager.previewHeight) {
                    wsCameraManager.previewWidth
                } else {
                    wsCameraManager.previewHeight
                }

                //更新悬浮窗尺寸
                currentView?.updateSurfaceViewRatio(w, h)

                // Polls every 100 ms on whichever thread runs the callback, and startPreview runs
                // only after the surface reports ready; an interrupt is printed and polling
                // continues.
                while (!wsCameraManager.isSurfaceReady) {
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                wsCameraManager.startPreview(null)
            }
        })
    }

    fun isShowing(): Boolean {
        // False both after dismiss (reference cleared) and before the window is attached.
        return currentView?.parent != null
    }

    fun dismiss() {
        // Does nothing unless the view is attached; otherwise the window is removed before the
        // camera is released.
        if (currentView != null && currentView!!.parent != null) {
            SystemServices.getWindowManager(ActivityTracker.getApplication()).removeView(currentView)
            currentView=null;
            WsCameraManager.getInstance().releaseCamera()
        }
    }

    fun show() {
        if (currentView != null) {
            return
        }
        val application: Application = ActivityTracker.getApplication()
        // Built with the application context because the overlay is not tied to any activity.
        val potraitView = PotraitView(application)
        SystemServices.getWindowManager(ActivityTracker.getApplication())
            .addView(potraitView, createLayoutParams())
        currentView = potraitView

        openCamera()
    }
}
