package com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 忽略父类 onLayoutChildren 中抛出的异常
 */
class WsGridLayoutManager : GridLayoutManager {
    constructor(context: Context, spanCount: Int) : super(context, spanCount)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Any Exception or Error thrown by the superclass onLayoutChildren is swallowed silently. The failing pass
     * is simply abandoned, and no error is reported or logged.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
        } catch (e: Error) {
        }
    }
}
