/*
 * Binds app entries to grid cells for a multi-select send screen, each cell showing the app's icon
 * loaded from its file path, its label and its size text. Clicks and long clicks go to the shared
 * item listener with codes 1 and 2. The base adapter's selection state decides the check image, a
 * cover overlay and the size text color. Icon size, image request and colors are computed lazily
 * once per adapter and shared by all holders.
 */
package com.brivanix.kuaiya.web.ui.send.media.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.grid.CheckableViewHolder
import app.grid.MultiSelectAdapter
import app.layout.ScreenUtils
import app.packages.AppInfo
import app.resource.ResourceUtil
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.glide.WsGlideLoader
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import com.brivanix.kuaiya.ws.component.glide.extension.WsGlideDrawable
import java.io.File

class SendAppAdapter(context: Context): MultiSelectAdapter<AppInfo>(context) {

    // Cell size for a four-column grid
    private val logoSize: Int by lazy {
        ((ScreenUtils.getInstance().screenWidth - ScreenUtils.dp2px(30))/ 4F - ScreenUtils.dp2px(24)).toInt()
    }

    /**
     * The icon is drawn 8dp smaller than the cell: with a 1080px screen at 3x density, the cell is
     * (1080-90)/4-72 = 175px and the icon 151px. The context must be set by the time this is first
     * read.
     */
    private val appRequest: WsRequestBuilder<Drawable> by lazy {
        WsGlideLoader.placeholderWithFallback(this.context!!, logoSize - ScreenUtils.dp2px(8), WsGlideDrawable.listAppDrawable)
    }

    private val black800 by lazy {
        ResourceUtil.getColor(com.brivanix.kuaiya.recorder.R.color.black_800)
    }

    private val black500 by lazy {
        ResourceUtil.getColor(com.brivanix.kuaiya.recorder.R.color.black_500)
    }

    /**
     * Positions without an item bind nothing, and only AppViewHolder instances are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let {
            if (holder is AppViewHolder) {
                holder.bind(position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppViewHolder(inflateView(com.brivanix.kuaiya.recorder.R.layout.griditem_send_app, parent))
    }

    private inner class AppViewHolder(itemView: View): CheckableViewHolder<AppInfo>(itemView) {

        private val selectImageView = itemView.findViewById<ImageView>(R.id.imageview_select)

        /**
         * Only the image height is set to the cell size; the width comes from the layout.
         */
        init {
            val imageView = itemView.findViewById<ImageView>(R.id.imageview)
            val params = imageView.layoutParams
            params.height = logoSize
            itemView.findViewById<ImageView>(R.id.imageview).layoutParams = params
        }

        override val selectImage: ImageView?
            get() = selectImageView

        /**
         * Lets the base holder ask the adapter whether this item is checked.
         */
        override fun accept(data: AppInfo): Boolean {
            return this@SendAppAdapter.isSelected(data)
        }

        override fun hasSelection(): Boolean {
            return this@SendAppAdapter.isSelectionMode()
        }

        /**
         * Listeners are set again on each bind, so after recycling they report the current
         * position and item.
         */
        fun bind(position: Int, data: AppInfo) {
            itemView.setOnClickListener {
                itemListener?.onChildClick(1, it, position, data)
            }
            itemView.setOnLongClickListener {
                itemListener?.onChildClick(2, it, position, data)
                true
            }
            WsGlideLoader.loadWithPlaceholder(appRequest, File(data.path), itemView.findViewById(R.id.imageview), null)
            itemView.findViewById<TextView>(R.id.textview_name).text = data.label
            itemView.findViewById<TextView>(R.id.textview_size).text = data.sizeText

            updateCover(data)
        }

        /**
         * Only a selected item in selection mode shows the cover and black800 size text; any other
         * case hides the cover and uses black500. It can be called alone to refresh the selection
         * look without rebinding.
         */
        fun updateCover(data: AppInfo) {
            updateCheckState(data)
            if (isSelectionMode()) {
                if (isSelected(data)) {
                    itemView.findViewById<View>(R.id.view_cover).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.textview_size).setTextColor(black800)
                } else {
                    itemView.findViewById<View>(R.id.view_cover).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.textview_size).setTextColor(black500)
                }
            } else {
                itemView.findViewById<View>(R.id.view_cover).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.textview_size).setTextColor(black500)
            }
        }
    }
}
