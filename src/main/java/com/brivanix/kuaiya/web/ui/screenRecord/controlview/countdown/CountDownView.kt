/*
 * Shows a large, bold orange countdown over a translucent background that counts 3, 2, 1 on the
 * main thread, scaling each digit up as it appears. When the count ends, it removes itself through
 * ControlViewManager and then runs the caller's callback. startCountDown keeps its coroutine in
 * mJob so that stopCountDown can cancel it.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.countdown

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import app.resource.ResourceUtil
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class CountDownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : TextView(context, attrs, defStyleAttr) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100f)
        setTextColor(ResourceUtil.getColor(R.color.orange_700))
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        setBackgroundColor(ResourceUtil.getColor(R.color.translucent))
        gravity = Gravity.CENTER
    }

    private var mJob: Job? = null

    private fun animNum() {
        // Both axes grow from 1 to 2 over 1000 ms, the same length as each digit's delay, so every
        // digit reaches double size just as the next one replaces it and resets the scale to 1.
        ObjectAnimator.ofFloat(this, "scaleX", 1f, 2f).setDuration(1000).start()
        ObjectAnimator.ofFloat(this, "scaleY", 1f, 2f).setDuration(1000).start()
    }

    fun startCountDown(finish: () -> Unit) {
        // If the job is cancelled, the cancellable delay throws, so neither removeCountDownView
        // nor finish runs; the caller must then remove the view itself.
        mJob = GlobalScope.launch(Dispatchers.Main) {
            for (i in 3 downTo 1) {
                if (isActive) {
                    text = i.toString()
                    animNum()
                    delay(1000L)
                }
            }
            ControlViewManager.removeCountDownView()
            finish.invoke()
        }
    }

    fun stopCountDown() {
        mJob?.cancel()
    }
}
