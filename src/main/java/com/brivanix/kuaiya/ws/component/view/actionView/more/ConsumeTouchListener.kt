/*
 * Stateless singleton: returning true marks each event handled, so the attached view's own
 * onTouchEvent never runs.
 */
package com.brivanix.kuaiya.ws.component.view.actionView.more

import android.view.MotionEvent
import android.view.View

// Consumes every touch event it receives.
internal object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent) = true
}
