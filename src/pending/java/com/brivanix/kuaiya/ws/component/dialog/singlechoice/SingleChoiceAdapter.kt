package com.brivanix.kuaiya.ws.component.dialog.singlechoice

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.singleselect.SingleSelectAdapter
import app.ui.adapter.singleselect.SingleSelectViewHolder
import com.brivanix.kuaiya.recorder.R

/**
 * Rows of text with a check mark on the chosen one; a tap selects the row, then tells the item
 * click listener.
 */
class SingleChoiceAdapter(activity: Activity) : SingleSelectAdapter<String>(activity) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChoiceViewHolder(inflateView(R.layout.listitem_single_choice, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        (holder as ChoiceViewHolder).bind(position, item)
    }

    private inner class ChoiceViewHolder(itemView: View) : SingleSelectViewHolder<String>(itemView) {
        private val textView = itemView.findViewById<View>(R.id.textview_title) as TextView

        init {
            setSelectImageView(itemView.findViewById<View>(R.id.imageview_select) as ImageView)
        }

        fun bind(position: Int, item: String) {
            textView.text = item
            bindItem(position, item)
            itemView.setOnClickListener {
                selectPosition(position)
                getItemClickListener()?.onItemClick(itemView, position, item)
            }
        }

        override fun test(index: Int, item: String): Boolean = isSelected(index, item)
    }
}
