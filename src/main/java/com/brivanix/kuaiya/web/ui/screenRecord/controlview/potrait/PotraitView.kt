/*
 * A floating camera-preview panel, meant to be added straight to the WindowManager as its own
 * overlay window. Construction inflates the layout and sizes the SurfaceView to a quarter of the
 * screen width, using the screen's aspect ratio. On attach it moves its window to the bottom-left
 * corner, and drags move the window by changing its WindowManager.LayoutParams.
 * updateSurfaceViewRatio can be called again from any thread once the real frame ratio is known,
 * and it resizes the surface on the main thread.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.potrait

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import app.device.SystemServices
import app.layout.ScreenUtils
import com.brivanix.kuaiya.web.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 竖屏
 */
class PotraitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Computed once per instance and truncated, e.g. a 1080 px wide screen gives 270.
     */
    private val panelWidth: Int = (ScreenUtils.getInstance().screenWidth / 4f).toInt()

    init {
        init(context)
    }

    private fun init(context: Context) {
        View.inflate(context, com.brivanix.kuaiya.recorder.R.layout.view_potrait, this)
        setBackgroundResource(com.brivanix.kuaiya.recorder.R.drawable.comm_card_single_normal_nopadding)
        // This first sizing uses the screen ratio, and the launch inside updateSurfaceViewRatio
        // applies it after the constructor returns.
        updateSurfaceViewRatio(
            ScreenUtils.getInstance().screenWidth,
            ScreenUtils.getInstance().screenHeight
        )
    }

    /**
     * Looked up again on every access rather than cached.
     */
    val surfaceView: SurfaceView
        get() = findViewById<SurfaceView>(R.id.surfaceview)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Requires the view to have been added through WindowManager.addView; inside an ordinary
        // layout the cast throws ClassCastException.
        val params = layoutParams as WindowManager.LayoutParams
        params.x = 0
        // Places the window top so the surface's bottom meets the screen bottom, e.g. screenHeight
        // 2340 and surface height 480 give y 1860.
        params.y = ScreenUtils.getInstance().screenHeight - findViewById<SurfaceView>(R.id.surfaceview).layoutParams.height
        windowManager.updateViewLayout(this, params)
    }

    /**
     * Last raw screen coordinates of the finger, -1 until the first ACTION_DOWN.
     */
    private var lastX = -1f
    private var lastY = -1f
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            // Consuming DOWN is what makes the following MOVE events arrive here.
            ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                return true
            }

            ACTION_MOVE -> {
                val x = event.rawX
                val y = event.rawY
                // Raw coordinates are used because the view itself moves, so view-local
                // coordinates would shift under the finger.
                val diffX = (x - lastX)
                val diffY = (y - lastY)

                val params = layoutParams as WindowManager.LayoutParams
                // toInt drops the fraction, and lastX is still set to the exact x, so a 2.7 px
                // move shifts the window 2 px.
                params.x += diffX.toInt()
                params.y += diffY.toInt()
                windowManager.updateViewLayout(this, params)
                lastX = x
                lastY = y
                return true
            }
        }
        // UP, CANCEL and any other action fall through to FrameLayout.
        return super.onTouchEvent(event)
    }

    private val windowManager: WindowManager by lazy {
        SystemServices.getWindowManager(context.applicationContext)
    }

    /**
     * 根据传入的宽高比，动态更新SurfaceView的大小
     */
    fun updateSurfaceViewRatio(width: Int, height: Int) {
        // Posted to the main dispatcher, so callers such as the camera open callback may use any
        // thread, but the resize happens after this returns.
        GlobalScope.launch(Dispatchers.Main) {
            val surfaceView = findViewById<SurfaceView>(R.id.surfaceview)

            val layoutParams = surfaceView.layoutParams as FrameLayout.LayoutParams

            layoutParams.width = panelWidth
            // Keeps the surface at width:height, e.g. panelWidth 270 with 720x1280 gives 270 /
            // 0.5625 = 480.
            layoutParams.height = (panelWidth / (width.toFloat() / height)).toInt()
            val margin = ScreenUtils.dp2px(3)

            layoutParams.setMargins(margin, margin, margin, margin)
            surfaceView.layoutParams = layoutParams
        }
    }
}
