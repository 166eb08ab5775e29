/*
 * A RecyclerView adapter for the rows of the list popup. It keeps one selected position. Binding a
 * row shows a check image and a wider title end margin only on that row, and gives the last row
 * its own background. A click passes the view, the bound position and the item to the base class's
 * item click listener, if one is set.
 */
package com.brivanix.kuaiya.ws.component.popupwindow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.layout.AndroidVersion
import app.layout.ScreenUtils
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder

internal class DmListAdapter(context: Context) : BaseRecyclerAdapter<PopupItem>(context) {
    /**
     * -1 matches no row, so nothing appears selected until a position is set.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every row, since both the old and the new selected row have to change.
        notifyDataSetChanged()
    }

    /**
     * Empty, so select mode makes no difference to how rows are bound.
     */
    fun setSelectMode(selectMode: Boolean) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Null items and holders of another type are left unbound.
        if (null != item && holder is ItemViewHolder) {
            holder.bindData(position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflateView(R.layout.listitem_popupwindow_dmlist, parent)
        return ItemViewHolder(itemView)
    }

    private inner class ItemViewHolder(itemView: View) : BaseViewHolder<PopupItem>(itemView) {
        fun bindData(position: Int, data: PopupItem) {
            val iconView = itemView.findViewById<ImageView>(R.id.imageview_icon)
            iconView.setImageDrawable(data.icon)
            val titleView = itemView.findViewById<TextView>(R.id.textview_title)
            titleView.text = data.title
            val selectView = itemView.findViewById<ImageView>(R.id.imageview_select)
            selectView.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
            val params = titleView.layoutParams as FrameLayout.LayoutParams
            // 44dp on the selected row keeps the title clear of the check image, and other rows
            // get 12dp.
            val margin = if (position == selectedPosition) ScreenUtils.dp2px(44) else ScreenUtils.dp2px(12)
            params.rightMargin = margin
            // marginEnd exists only from API 17, so rightMargin is always set as well for older
            // devices.
            if (AndroidVersion.isJellyBeanMr1OrLater()) {
                params.marginEnd = margin
            }
            titleView.layoutParams = params

            val rootView = itemView.findViewById<FrameLayout>(R.id.layout_root)
            // The last row, judged by itemCount at bind time, gets the bottom background, and all
            // other rows get the plain one.
            rootView.setBackgroundResource(if (position == itemCount - 1) R.drawable.popupwindow_dmlist_item_bottom_bg else R.drawable.comm_bg__white_black300)

            // The position captured here is the one from bind time.
            itemView.setOnClickListener { v ->
                if (null != itemClickListener) {
                    itemClickListener!!.onItemClick(v, position, data)
                }
            }

        }
    }
}
