/*
 * Base holder that shows or hides a selection image for each row, using test inherited from
 * IndexedPredicate; bindItem only refreshes that state.
 */
package app.ui.adapter.singleselect

import android.view.View
import android.widget.ImageView
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder

abstract class SingleSelectViewHolder<T>(itemView: View) : BaseViewHolder<T>(itemView),
    IndexedPredicate<T> {
    /**
     * Must be set through setSelectImageView before any bind, show or hide call, or the lateinit
     * access throws.
     */
    private lateinit var mSelectImageView: ImageView

    protected fun hideSelectImage() {
        // INVISIBLE keeps the image's layout space, so rows do not shift as the selection moves.
        mSelectImageView.visibility = View.INVISIBLE
    }

    open fun bindItem(position: Int, item: T) {
        updateSelectState(position, item)
    }

    protected fun setSelectImageView(imageView: ImageView) {
        this.mSelectImageView = imageView
    }

    protected fun showSelectImage() {
        mSelectImageView.visibility = View.VISIBLE
    }

    open fun updateSelectState(position: Int, item: T) {
        if (this.test(position, item)) {
            showSelectImage()
        } else {
            hideSelectImage()
        }
    }
}
