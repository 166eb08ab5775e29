package com.brivanix.kuaiya.web.ui.userGuide.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.grid.MultiSelectAdapter
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.DetailItem
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.ImageDetailItem
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder

/**
 * Guide rows: the text, and the row's picture when it has one; a tap reports the row.
 */
class GuideDetailAdapter(context: Context) : MultiSelectAdapter<DetailItem>(context) {

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DetailViewHolder(inflateView(R.layout.listitem_guide_detail, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        (holder as DetailViewHolder).bind(item, position)
    }

    private inner class DetailViewHolder(itemView: View) : BaseViewHolder<DetailItem>(itemView) {
        private val textView = itemView.findViewById<TextView>(R.id.textview)
        private val imageView = itemView.findViewById<ImageView>(R.id.imageview)

        fun bind(item: DetailItem, position: Int) {
            textView.setText(item.textRes)
            if (item is ImageDetailItem) {
                imageView.setImageResource(item.imageId)
                imageView.visibility = View.VISIBLE
            } else {
                imageView.visibility = View.GONE
            }
            itemView.setOnClickListener { onItemClickListener?.onItemClick(item, position) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(detail: DetailItem, position: Int)
    }
}
