/*
 * Bundles an activity, a RecyclerView and position values with either one item index or a list of
 * selected ids; each public constructor fills one of the two and leaves the other unset.
 */
package com.brivanix.kuaiya.web.ui.send.animation

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

class SendItem private constructor(
    @JvmField val activity: Activity,
    @JvmField val recyclerView: RecyclerView,
    @JvmField var start: Int,
    @JvmField val capacity: Int,
    @JvmField var index: Int,
    @JvmField var selectedIds: ArrayList<Int>?
) {

    /**
     * Single-item form: selectedIds stays null.
     */
    constructor(activity: Activity, recyclerView: RecyclerView, start: Int, capacity: Int, index: Int) :
        this(activity, recyclerView, start, capacity, index, null)

    // Index is -1 when the items are given as a list
    constructor(activity: Activity, recyclerView: RecyclerView, start: Int, capacity: Int, selectedIds: ArrayList<Int>?) :
        this(activity, recyclerView, start, capacity, -1, selectedIds)
}
