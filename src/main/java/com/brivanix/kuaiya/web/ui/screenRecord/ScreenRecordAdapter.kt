package com.brivanix.kuaiya.web.ui.screenRecord

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filescan.view.PathTextBinder
import app.grid.CheckableViewHolder
import app.grid.MultiSelectAdapter
import app.layout.ScreenUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.glide.GlideApp
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import java.io.File

/**
 * Grid of recordings, spanCount cells a row, each cell shaped like the screen, with its duration
 * and, in selection mode, a check mark.
 */
class ScreenRecordAdapter(context: Context) : MultiSelectAdapter<File>(context) {
    private val itemWidth: Int by lazy { ScreenUtils.getInstance().screenWidth / spanCount }

    private val itemHeight: Int by lazy { (itemWidth / ScreenUtils.getInstance().aspectRatio).toInt() }

    private val glideRequest: WsRequestBuilder<Drawable> by lazy {
        GlideApp.with(getContext()!!).asDrawable().overrideSize(itemWidth, itemHeight)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecordHolder(inflateView(R.layout.griditem_screenrecord, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        if (data != null && holder is RecordHolder) {
            holder.bind(position, data)
        }
    }

    private inner class RecordHolder(itemView: View) : CheckableViewHolder<File>(itemView) {
        private val iconImage: ImageView = itemView.findViewById(R.id.imageview_icon)
        private val durationText: TextView = itemView.findViewById(R.id.textview_duration)
        override val selectImage: ImageView = itemView.findViewById(R.id.imageview_select)

        init {
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        }

        override fun hasSelection(): Boolean = isSelectionMode()

        override fun accept(item: File): Boolean = isSelected(item)

        fun bind(position: Int, data: File) {
            updateCheckState(data)
            glideRequest.load(data).into(iconImage)
            PathTextBinder.bindPathText(data.absolutePath, durationText)
            itemView.setOnClickListener {
                itemClickListener?.onItemClick(itemView, position, data)
            }
            itemView.setOnLongClickListener {
                itemLongClickListener?.onItemLongClick(itemView, position, data)
                true
            }
        }
    }
}
