/*
 * A ScrollView that takes over a gesture from its children only once the finger has moved further
 * vertically than horizontally since the down event, so sideways drags stay with the children. The
 * down coordinates are stored for that comparison, and every other action is left to ScrollView.
 */
package com.brivanix.kuaiya.ws.component.view.verticalScrollView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class VerticalScrollView : ScrollView {

    private var mDownX: Float = 0f
    private var mDownY: Float = 0f

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                // After recording the point, the down event still goes on to super, which
                // ScrollView needs to start tracking the gesture.
                MotionEvent.ACTION_DOWN -> {
                    mDownX = ev.x
                    mDownY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Intercept only moves that are more vertical than horizontal
                    val disX = Math.abs(mDownX - ev.x)
                    val disY = Math.abs(mDownY - ev.y)
                    // Equal distances, including no movement at all, give false, so the children
                    // keep the gesture.
                    return disY > disX
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
