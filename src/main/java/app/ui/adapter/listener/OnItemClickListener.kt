/*
 * Callback for a row click, receiving the clicked view, position and item.
 */
package app.ui.adapter.listener

import android.view.View

interface OnItemClickListener<T> {
    fun onItemClick(view: View, position: Int, item: T)
}
