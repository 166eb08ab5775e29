/*
 * Shows a list of VersionChangeInfo entries as cards, each displaying a version, a date and a
 * description taken from string resource ids. onCreateViewHolder inflates listitem_version_change,
 * and onBindViewHolder passes the item at each position to the private holder's bind. bind gives
 * the first card a top margin and the last card a bottom margin of itemview_margin_vertical, and
 * uses listitem_blank_height_in_cardview between cards. It shows the badge only on position 0, and
 * only while VersionHistoryStore reports the history as unseen.
 */
package com.brivanix.kuaiya.web.ui.aboutus.versionchange

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceUtil
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.R.id
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder

class VersionChangeAdapter(context: Context) : BaseRecyclerAdapter<VersionChangeInfo>(context) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If getItem returns null, nothing is bound and the holder keeps whatever it showed
        // before.
        getItem(position)?.let {
            if (holder is VersionChangeViewHolder) {
                holder.bind(position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VersionChangeViewHolder(inflateView(R.layout.listitem_version_change, parent))
    }

    private inner class VersionChangeViewHolder constructor(itemView: View) :
        BaseViewHolder<VersionChangeInfo>(itemView) {
        fun bind(position: Int, data: VersionChangeInfo) {
            //动态改变mMarginTop和mMarginBottom..
            val mMarginTop = getTopMargin(position)
            val mMarginBottom = getBottomMargin(position)
            // The cast assumes the card's parent is a FrameLayout; any other parent throws
            // ClassCastException.
            val layoutParams = itemView.findViewById<ConstraintLayout>(id.layout_card)
                .layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(0, mMarginTop, 0, mMarginBottom)
            // Setting layoutParams again makes the changed margins take effect on the next layout.
            itemView.findViewById<ConstraintLayout>(id.layout_card).layoutParams = layoutParams

            itemView.findViewById<TextView>(id.textview_version)
                .setText(data.getVersionResId())
            itemView.findViewById<TextView>(id.textview_date)
                .setText(data.getDateResId())
            itemView.findViewById<TextView>(id.textview_desc)
                .setText(data.getContentResId())

            //添加小红点...
            if (position == 0) {
                // Each branch sets the visibility explicitly because a recycled holder keeps the
                // badge state from its previous position.
                if (!VersionHistoryStore.getInstance().seenVersionHistory) {
                    itemView.findViewById<View>(id.view_badge).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<View>(id.view_badge).visibility = View.GONE
                }
            } else {
                itemView.findViewById<View>(id.view_badge).visibility = View.GONE
            }
        }

        private fun getTopMargin(position: Int): Int {
            val py = if (position == 0) {
                R.dimen.itemview_margin_vertical
            } else {
                R.dimen.listitem_blank_height_in_cardview
            }
            return ResourceUtil.getDimensionPixelSize(py)
        }

        private fun getBottomMargin(position: Int): Int {
            // In a one-item list, position 0 is both first and last, so both margins use
            // itemview_margin_vertical.
            val py = if (position == itemCount - 1) {
                R.dimen.itemview_margin_vertical
            } else {
                R.dimen.listitem_blank_height_in_cardview
            }
            return ResourceUtil.getDimensionPixelSize(py)
        }
    }
}
