/*
 * Adapter base that remembers one selection as both a position and an item; selecting redraws
 * every row, so the earlier choice clears.
 */
package app.ui.adapter.singleselect

import android.content.Context
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter

abstract class SingleSelectAdapter<T>(context: Context) : BaseRecyclerAdapter<T>(context) {
    private var selectedPosition = -1
    private var selectedItem: T? = null

    /**
     * Both must match, so if item X is chosen at 2 and then moves to 3, both isSelected(3, X) and
     * isSelected(2, Y) return false.
     */
    open fun isSelected(position: Int, item: T): Boolean {
        return selectedPosition == position && selectedItem != null && selectedItem == item
    }

    open fun selectPosition(position: Int) {
        this.selectedPosition = position
        this.selectedItem = getItem(position)
        notifyAllChanged()
    }

    open fun selectItem(item: T) {
        this.selectedItem = item
        this.selectedPosition = indexOfItem(item)
        notifyAllChanged()
    }
}
