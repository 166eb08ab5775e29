/*
 * Callback for a long press on a row, with view, position and item.
 */
package app.ui.adapter.listener

import android.view.View

interface OnItemLongClickListener<T> {
    fun onItemLongClick(view: View, position: Int, item: T)
}
