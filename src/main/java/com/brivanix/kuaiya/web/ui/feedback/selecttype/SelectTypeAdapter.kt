/*
 * Shows a single-select list of strings as a stack of card rows. The adapter inflates one holder
 * type per row from a wrapper layout and binds a row only when its item is non-null. The holder
 * passes its selection image to the SingleSelectViewHolder base. It also picks a top, middle or
 * bottom card background and outer padding from the row's position, and it forwards clicks to the
 * adapter's itemClickListener.
 */
package com.brivanix.kuaiya.web.ui.feedback.selecttype

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.singleselect.SingleSelectAdapter
import app.ui.adapter.singleselect.SingleSelectViewHolder
import app.resource.ResourceUtil

import com.brivanix.kuaiya.recorder.R

class SelectTypeAdapter(context: Context) : SingleSelectAdapter<String>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SelectTypeViewHolder(inflateView(R.layout.listitem_comm_text_single_select_wrapper, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Rows with a null item, or with a holder of another type, are left unbound.
        if (item != null && holder is SelectTypeViewHolder) {
            holder.bindData(position, item)
        }
    }

    private inner class SelectTypeViewHolder(itemView: View) : SingleSelectViewHolder<String>(itemView) {
        private val rootLayout = itemView.findViewById<FrameLayout>(R.id.layout_root)
        private val textView = itemView.findViewById<TextView>(R.id.textview)

        init {
            setSelectImageView(itemView.findViewById<ImageView>(R.id.imageview_select))
        }

        /**
         * A null value always reports unselected, and otherwise isSelected decides.
         */
        override fun test(position: Int, value: String?): Boolean {
            return value != null && isSelected(position, value)
        }

        fun bindData(position: Int, value: String) {
            super.bindItem(position, value)
            textView.text = value
            rootLayout.setBackgroundResource(
                    when (position) {
                        // The position 0 branch is checked first, so a list with one item
                        // (itemCount 1) gets the top background, not the bottom one.
                        0 -> R.drawable.comm_card_top_bg
                        itemCount - 1 -> R.drawable.comm_card_bottom_bg
                        else -> R.drawable.comm_card_middle_bg
                    }
            )
            // The listener captures this bind's position and value, and it is replaced on each
            // rebind.
            rootLayout.setOnClickListener {
                itemClickListener?.onItemClick(it, position, value)
            }
            // Extra padding only above the first and below the last card item
            val paddingTop = if (position == 0) ResourceUtil.getDimensionPixelSize(R.dimen.carditem_padding_top_bottom) else 0
            // With a single item, both paddings apply, because position 0 is also itemCount - 1.
            val paddingBottom = if (position == itemCount - 1) ResourceUtil.getDimensionPixelSize(R.dimen.carditem_padding_top_bottom) else 0
            itemView.setPadding(0, paddingTop, 0, paddingBottom)
        }
    }
}
