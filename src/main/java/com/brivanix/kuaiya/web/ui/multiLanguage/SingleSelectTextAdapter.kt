/*
 * A single-choice list of language codes shown as grouped cards. Each row is inflated from one
 * wrapper layout. On binding, the holder shows the language's display name and picks a card shape
 * by position. It also forwards clicks to the adapter's item click listener and lets the base
 * holder mark selection through test.
 */
package com.brivanix.kuaiya.web.ui.multiLanguage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceUtil
import app.ui.adapter.singleselect.SingleSelectAdapter
import app.ui.adapter.singleselect.SingleSelectViewHolder
import com.brivanix.kuaiya.recorder.R

class SingleSelectTextAdapter(context: Context) : SingleSelectAdapter<String>(context) {

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val itemData: String? = getItem(i)
        // Rows whose item is null, or holders of another type, are left unbound.
        if (itemData != null && viewHolder is TextViewHolder) {
            viewHolder.bind(i, itemData)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = inflateView(R.layout.listitem_comm_text_single_select_wrapper, parent)
        return TextViewHolder(view)
    }

    private inner class TextViewHolder(itemView: View) : SingleSelectViewHolder<String>(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.textview)
        private val rootLayout: FrameLayout = itemView.findViewById(R.id.layout_root)

        init {
            setSelectImageView(itemView.findViewById<ImageView>(R.id.imageview_select))
        }

        /**
         * Answers selection by deferring to the adapter's isSelected for this position and value.
         */
        public override fun test(position: Int, data: String): Boolean {
            return isSelected(position, data)
        }

        fun bind(position: Int, data: String) {
            super.bindItem(position, data)

            textView.setText(LanguageUtils.getLanguageNameRes(data))
            // The first row gets the top card shape, the last row the bottom shape and the rest
            // the middle shape. A one-item list counts as first and gets the top shape.
            rootLayout.setBackgroundResource(
                if (position == 0) R.drawable.comm_card_top_bg else if (position == itemCount - 1) R.drawable.comm_card_bottom_bg else R.drawable.comm_card_middle_bg
            )
            rootLayout.setOnClickListener {
                getItemClickListener()?.onItemClick(it, position, data)
            }

            //第一个item加顶部padding , 最后一个item加底部padding
            val viewTop = if (position == 0) {
                ResourceUtil.getDimensionPixelSize(com.brivanix.kuaiya.recorder.R.dimen.carditem_padding_top_bottom)
            } else {
                0
            }
            val viewBottom = if (position == itemCount - 1) {
                ResourceUtil.getDimensionPixelSize(com.brivanix.kuaiya.recorder.R.dimen.carditem_padding_top_bottom)
            } else {
                0
            }

            // With three items, row 0 gets only top padding, row 2 only bottom padding and row 1
            // none. A single row gets both.
            itemView.setPadding(0, viewTop, 0, viewBottom)
        }
    }


}
