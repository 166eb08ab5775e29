/*
 * Shows a grid of File items, each with an image loaded by Glide and the file's path bound into a
 * text view. The item width, height, root layout params and Glide request builder are all computed
 * lazily, once per adapter, from the screen size. All view holders share them. Clicks and long
 * clicks are forwarded to the base adapter's listeners, along with the bound position and file.
 */
package com.brivanix.kuaiya.web.ui.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filescan.view.PathTextBinder
import app.layout.AndroidVersion
import app.layout.ScreenUtils
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.brivanix.kuaiya.ws.component.glide.GlideApp
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import java.io.File

class RecordAdapter(context: Context) : BaseRecyclerAdapter<File>(context) {
    /**
     * Screen width minus 24dp, minus four times dp2px(largeSpanCount), minus 30dp, split into
     * three. For example, at 1080 px with 3 px per dp and largeSpanCount 4: (1080 - 72 - 48 - 90)
     * / 3 = 290.
     */
    private val itemWidth: Int by lazy {
        ((ScreenUtils.getInstance().screenWidth - ScreenUtils.dp2px(24) -
                ScreenUtils.dp2px(largeSpanCount) * 4 - ScreenUtils.dp2px(30)) / 3f).toInt()
    }

    /**
     * Width divided by the screen's aspectRatio and truncated. For example, 290 / 0.5625 = 515.5,
     * which becomes 515.
     */
    private val itemHeightPx: Int by lazy {
        (computeItemWidth() / ScreenUtils.getInstance().aspectRatio).toInt()
    }

    private val rootLayoutParams: ViewGroup.LayoutParams by lazy {
        // A single instance is assigned to every item view's root.
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computeItemHeight())
    }

    private val glideRequest: WsRequestBuilder<Drawable> by lazy {
        // Throws on first use if getContext() returns null. The builder is then reused for every
        // load at the item's size.
        GlideApp.with(getContext()!!).asDrawable().overrideSize(computeItemWidth(), computeItemHeight())
    }

    private fun computeItemWidth(): Int {
        return itemWidth
    }

    private fun computeItemHeight(): Int {
        return itemHeightPx
    }

    private fun computeRootLayoutParams(): ViewGroup.LayoutParams {
        return rootLayoutParams
    }

    private fun computeGlideRequest(): WsRequestBuilder<Drawable> {
        return glideRequest
    }

    fun getItemHeight(): Int {
        return computeItemHeight()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        // Null items and holders of other types are left unbound.
        if (null != data && holder is RecordViewHolder) {
            holder.bind(position, data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecordViewHolder(inflateView(com.brivanix.kuaiya.recorder.R.layout.griditem_record, parent))
    }

    private inner class RecordViewHolder(itemView: View) : BaseViewHolder<File>(itemView) {
        init {
            itemView.layoutParams = computeRootLayoutParams()
            // Each side gets half of largeSpanCount in dp; on Jelly Bean MR1 and later, the
            // relative form is also set so start and end follow layout direction.
            itemView.setPadding(ScreenUtils.dp2px(largeSpanCount / 2), 0, ScreenUtils.dp2px(largeSpanCount / 2), 0)
            if (AndroidVersion.isAtLeastJellyBeanMr1()) {
                itemView.setPaddingRelative(ScreenUtils.dp2px(largeSpanCount / 2), 0, ScreenUtils.dp2px(largeSpanCount / 2), 0)
            }

            val imageView = itemView.findViewById<ImageView>(R.id.imageview_icon)
            val layoutParams = imageView.layoutParams
            layoutParams.width = computeItemWidth()
            layoutParams.height = computeItemHeight()
            imageView.layoutParams = layoutParams
        }

        fun bind(position: Int, data: File) {
            //image
            computeGlideRequest().load(data).into(itemView.findViewById<ImageView>(R.id.imageview_icon));

            //path
            val path = data.absolutePath
            PathTextBinder.bindPathText(path, itemView.findViewById<TextView>(R.id.textview_duration))

            // Listeners are replaced on each bind and capture the position at bind time.
            itemView.setOnClickListener {
                itemClickListener?.onItemClick(itemView, position, data)
            }
            itemView.setOnLongClickListener {
                itemLongClickListener?.onItemLongClick(itemView, position, data)
                // Consumes the long click even when no long-click listener is set.
                true
            }
        }
    }
}
