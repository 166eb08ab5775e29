/*
 * Base holder that draws a per-item check mark, driven by the selection methods it inherits from
 * ItemSelector. updateCheckState chooses one of three display states, and while selectImage is
 * null every display helper does nothing.
 */
package app.grid

import android.view.View
import android.widget.ImageView
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder

abstract class CheckableViewHolder<T>(itemView: View) : BaseViewHolder<T>(itemView), ItemSelector<T> {

    abstract val selectImage: ImageView?

    private fun showChecked() {
        selectImage?.let {
            it.visibility = View.VISIBLE
            it.isSelected = true
        }
    }

    protected fun hideCheck() {
        selectImage?.visibility = View.GONE
    }

    protected fun showUnchecked() {
        selectImage?.let {
            it.visibility = View.VISIBLE
            it.isSelected = false
        }
    }

    /**
     * With no active selection the mark is removed from layout (GONE); otherwise it stays visible
     * and its selected state shows whether accept matches the item.
     */
    open fun updateCheckState(item: T) {
        if (hasSelection()) {
            if (accept(item)) {
                showChecked()
            } else {
                showUnchecked()
            }
        } else {
            hideCheck()
        }
    }
}
