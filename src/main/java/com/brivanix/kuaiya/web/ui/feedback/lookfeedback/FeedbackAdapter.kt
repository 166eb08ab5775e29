/*
 * Shows feedback records as rows in a multi-select list, with each row rendered as one multi-line
 * text block. onCreateViewHolder inflates listitem_lookfeedback into a FeedbackViewHolder.
 * onBindViewHolder looks up the item by position and hands it to bindData, which sets the click
 * handler, the alternating background, the text and the check state in that order. The holder asks
 * the outer adapter for selection through isSelected and isSelectionMode, so it stores no
 * selection state of its own.
 */
package com.brivanix.kuaiya.web.ui.feedback.lookfeedback

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.web.ui.feedback.model.Feedback
import app.grid.CheckableViewHolder
import app.grid.MultiSelectAdapter
import app.resource.ResourceUtil
import app.layout.TimeUtils

class FeedbackAdapter(context: Context) : MultiSelectAdapter<Feedback>(context) {

    /**
     * A null item or a holder of another type is left unbound and keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        if (data != null && holder is FeedbackViewHolder) {
            holder.bindData(position, data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedbackViewHolder(inflateView(R.layout.listitem_lookfeedback, parent))
    }

    private inner class FeedbackViewHolder(itemView: View) : CheckableViewHolder<Feedback>(itemView) {
        /**
         * Ids come from the web module's R, while the layout comes from the recorder module's R.
         */
        override val selectImage: ImageView? = itemView.findViewById(com.brivanix.kuaiya.web.R.id.imageview_select)
        private var contentText: TextView = itemView.findViewById(com.brivanix.kuaiya.web.R.id.textview)

        fun getSelectImageView(): ImageView? {
            return selectImage
        }

        /**
         * Both checks delegate to the outer adapter, so selection is read fresh on every query.
         */
        override fun accept(data: Feedback): Boolean {
            return isSelected(data)
        }

        override fun hasSelection(): Boolean {
            return isSelectionMode()
        }

        fun bindData(position: Int, data: Feedback) {
            // The listener captures this bind's position and item and is replaced on each rebind;
            // when itemClickListener is null a click does nothing.
            itemView.setOnClickListener {
                itemClickListener?.onItemClick(it, position, data)
            }
            // Even positions get black_100 and odd ones get white, so rows 0, 1 and 2 are
            // black_100, white and black_100.
            itemView.setBackgroundColor(
                ResourceUtil.getColor(
                    if (position % 2 == 0) R.color.black_100 else R.color.white
                )
            )

            // Eight label and value lines, each ending in a newline, so the text ends with a
            // trailing newline; mUserInfo is appended via UserInfo.toString, which gives its JSON
            // text such as {"name":"","email":""}.
            contentText.text = buildString {
                append("类型：")
                append(data.mType)
                append("\n")

                append("问题描述：")
                append(data.mContent)
                append("\n")

                append("用户信息：")
                append(data.mUserInfo)
                append("\n")

                append("时间：")
                // Formatting to minute precision drops the seconds, and the default mTime of 0 is
                // formatted the same way.
                append(TimeUtils.formatDate(data.mTime, "yyyy-MM-dd HH:mm"))
                append("\n")

                append("手机型号：")
                append(data.mPhoneModel)
                append("\n")

                append("手机系统：")
                append(data.mPhoneOs)
                append("\n")

                append("App版本：")
                append(data.mAppVersionName)
                append("\n")

                append("App渠道：")
                append(data.mAppChannel)
                append("\n")
            }

            // Runs on every bind because a recycled holder may still show the previous item's
            // check state.
            updateCheckState(data)
        }
    }
}
