/*
 * Recycler adapter base that keeps a list of selected items beside its items, plus a
 * selection-mode flag. Selection is matched by equality: setItems carries selections over to equal
 * items in the new list, and removals, toggles and clears keep the two lists in step. Each mutator
 * ends with a change notification so bound rows redraw their state.
 */
package app.grid

import android.content.Context
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter

abstract class MultiSelectAdapter<T>(context: Context) : BaseRecyclerAdapter<T>(context) {

    /**
     * Exposed as a Java field and through selectedItemList, which hand out this same live list, so
     * edits made from outside change the selection without any notification.
     */
    @JvmField
    val selectedItems = ArrayList<T>()
    private var selectionMode = false

    override fun reset() {
        super.reset()
        selectedItems.clear()
    }

    override fun setItems(items: ArrayList<T>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        // Keep only selections that still exist, pointing them at the new instances
        val removedItems = ArrayList<T>()
        val size = selectedItems.size
        if (size > 0) {
            // E.g. with [A, B] selected and new items [B2, C], where B2 equals B: B is replaced in
            // place by B2, A is collected, and the selection ends as [B2].
            for (i in 0 until size) {
                val item = selectedItems[i]
                val idx = this.items.indexOf(item)
                if (idx >= 0) {
                    selectedItems[i] = this.items[idx]
                } else {
                    removedItems.add(item)
                }
            }
        }
        // Removal waits until after the loop because removing during the indexed walk would shift
        // later entries and skip some.
        selectedItems.removeAll(removedItems)
        notifyAllChanged()
    }

    open fun removeSelectedItems() {
        this.items.removeAll(selectedItems)
        selectedItems.clear()
        notifyAllChanged()
    }

    open fun clearSelection() {
        selectedItems.clear()
        notifyAllChanged()
    }

    /**
     * Maps each item to its adapter position through indexOfItem, iterating over a copy of the
     * argument; the result follows the input order, not the adapter order.
     */
    fun getIds(dataList: ArrayList<T>): ArrayList<Int> {
        val ids = ArrayList<Int>()
        val list = ArrayList<T>(dataList)
        for (item in list) {
            val pos = indexOfItem(item)
            ids.add(pos)
        }
        return ids
    }

    val selectedItemList: ArrayList<T>
        @JvmName("getSelectedItems") get() = selectedItems

    open val selectedCount: Int
        get() = selectedItems.size

    open val selectedIds: ArrayList<Int>
        get() = getIds(selectedItems)

    open fun isSelected(item: T): Boolean {
        return selectedItems.contains(item)
    }

    /**
     * An empty adapter never reports a full selection, even though zero selected equals zero
     * items.
     */
    open fun isAllSelected(): Boolean {
        val count = itemCount
        return count != 0 && selectedCount == count
    }

    open fun isSelectionMode(): Boolean {
        return selectionMode
    }

    open fun selectAll() {
        selectedItems.clear()
        selectedItems.addAll(this.items)
        notifyAllChanged()
    }

    /**
     * Leaving selection mode discards the selection; entering it keeps whatever is already
     * selected.
     */
    open fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        if (!selectionMode) {
            selectedItems.clear()
        }
        notifyAllChanged()
    }

    open fun toggleItemAt(position: Int) {
        toggleItem(getItem(position))
    }

    /**
     * Null items are ignored. The position is looked up before toggling, and only that row is
     * notified rather than the whole list.
     */
    open fun toggleItem(item: T?) {
        if (item == null) return
        val idx = indexOfItem(item)
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }
        notifyItemChangedAt(idx)
    }

    /**
     * The index is taken before removal, because the item can no longer be found afterwards; an
     * item not in the list is neither removed nor notified.
     */
    override fun removeItem(item: T) {
        val idx = indexOfItem(item)
        if (idx < 0) {
            return
        }
        this.items.remove(item)
        selectedItems.remove(item)
        notifyItemRemovedAt(idx)
    }
}
