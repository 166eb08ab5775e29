/*
 * Callback for a click on a child row, given group and child positions.
 */
package app.ui.adapter.listener

import android.view.View

interface OnChildClickListener<T> {
    fun onChildClick(groupPosition: Int, view: View, childPosition: Int, item: T)
}
