/*
 * Replaces every item decoration on a RecyclerView with a single DividerItemDecoration of the
 * given orientation, drawn with a drawable resource.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceUtil

fun RecyclerView.setItemDecoration(@DrawableRes drawableId: Int, orientation: Int) {
    val iDecoration = DividerItemDecoration(context, orientation)
    iDecoration.setDrawable(ResourceUtil.getDrawable(drawableId))
    // Removes from the highest index first so that each remaining index stays valid.
    for (i in itemDecorationCount - 1 downTo 0) {
        removeItemDecorationAt(i)
    }
    addItemDecoration(iDecoration)
}
