/*
 * Provides a transparent full-view drawing layer with a close button at the top centre. Each touch
 * gesture builds one Line from raw screen coordinates and redraws as it goes. After the finger
 * lifts, the line fades out through its own animator and is dropped from the list on the first
 * draw once its alpha is 0. Pressing close removes this view and brings the control view back
 * through ControlViewManager.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.paint

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.drawable2.StateDrawables
import app.layout.ScreenUtils
import app.resource.ResourceUtil
import app.log.Logger
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import java.util.Collections

class PaintView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var mX = 0f
    private var mY = 0f
    /**
     * Every line shares this paint; onDraw sets its alpha per line before drawing that line's
     * segments.
     */
    private val mPaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.FILL
            strokeWidth = ScreenUtils.dp2px(4).toFloat()
            color = ResourceUtil.getColor(R.color.red_500)
        }
    }
    /**
     * A MOVE or UP event reaches this only after the DOWN that starts the same gesture has set it.
     */
    private lateinit var mCurrentLine: Line
    /**
     * Lines are added from touch events and removed while onDraw iterates, all through this one
     * list.
     */
    private val mLineList: MutableList<Line> by lazy {
        Collections.synchronizedList(mutableListOf())
    }

    init {
        setBackgroundColor(Color.parseColor("#00FFFFFF"))
        addView(Fab(context).apply {
            setIconBg(R.drawable.fab_red850_white_stroke_bg)
            setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_close, R.color.white))
            setIconPaddingDp(9)
            setIconSizeDp(35)
            setOnClickListener(CloseClickListener)
        }, FrameLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            topMargin = ScreenUtils.dp2px(12)
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This cancels pending fades so their update listeners stop invalidating a detached view.
        mLineList.forEach { it.cancelFadeOut() }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        Logger.log("wh", "line num is ${mLineList.size}")
        canvas?.apply {
            // An explicit iterator is used so that fully faded lines can be removed during the
            // same pass.
            val iterator = mLineList.iterator()
            iterator.forEach { line ->
                mPaint.alpha = line.getAlpha()
                // Only lines with at least 3 points are drawn. A tap adds one point on UP, because
                // DOWN adds none, so it never draws. A line with n points draws n-1 segments.
                if (line.getPointCount() > 2) {
                    (0 until line.getPointCount() - 1).forEach { index ->
                        val currentPoint = line.getPoint(index)
                        val nextPoint = line.getPoint(index + 1)
                        drawLine(
                            currentPoint.x,
                            currentPoint.y,
                            nextPoint.x,
                            nextPoint.y,
                            mPaint
                        )
                    }
                }
                // A line is dropped only after its fade reaches alpha 0; lines still showing or
                // still being drawn stay.
                if (mPaint.alpha == 0) {
                    iterator.remove()
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            val xp = rawX
            val yp = rawY
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    mX = xp
                    mY = yp
                    // Each gesture starts a new Line; earlier lines stay in the list until their
                    // fade finishes.
                    mCurrentLine = Line()
                    mLineList.add(mCurrentLine)
                }
                MotionEvent.ACTION_UP -> {
                    mCurrentLine.addPoint(xp, yp)
                    invalidate()
                    // The fade starts 1000 ms after release and takes 500 ms to go from 255 to 0.
                    mCurrentLine.startFadeOut()
                }
                MotionEvent.ACTION_MOVE -> {
                    mCurrentLine.addPoint(xp, yp)
                    invalidate()
                }
            }
        }
        // Returning true consumes the gesture, so onTouchEvent is also called for the move and up
        // events.
        return true
    }

    /**
     * Holds one stroke's points and its current alpha. As an inner class, it can invalidate the
     * enclosing view while fading.
     */
    private inner class Line {

        private val points = arrayListOf<Point2>()

        private var alpha: Int = 255

        private val fadeOutAnimator: ValueAnimator by lazy {
            ValueAnimator.ofInt(255, 0).apply {
                duration = 500L
                startDelay = 1000L
                addUpdateListener {
                    // Each animation frame lowers this line's alpha and requests a redraw, so
                    // onDraw repaints it dimmer.
                    this@Line.alpha = it.animatedValue as Int
                    invalidate()
                }
            }
        }

        fun getPointCount() = points.size

        fun addPoint(x: Float, y: Float) {
            appendPoint(Point2(x, y))
        }

        fun appendPoint(point: Point2) {
            points.add(point)
        }

        fun startFadeOut() {
            fadeOutAnimator.start()
        }

        fun getAlpha() = alpha

        fun getPoint(i: Int) = points[i]

        fun cancelFadeOut() {
            fadeOutAnimator.cancel()
        }
    }

    private class Point2(val x: Float, val y: Float)

    companion object {

        /**
         * This removes the paint layer first and then resumes the control view, which was hidden
         * when painting began.
         */
        private object CloseClickListener : OnClickListener {
            override fun onClick(v: View?) {
                ControlViewManager.removePaintView()
                ControlViewManager.resumeControlView()
            }
        }

    }
}
