/*
 * A popup with a title and a list, inflated from a layout. init makes it focusable and closable by
 * an outside touch, and routes row clicks from DmListAdapter to switchPosition. Callers fill it
 * with setContent, which sets the title, the selected row, the items and the listener. In select
 * mode a click marks the row first, then reports the position and dismisses after a delay.
 * Otherwise it reports and dismisses at once.
 */
package com.brivanix.kuaiya.ws.component.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceUtil
import com.brivanix.kuaiya.recorder.R
import app.ui.adapter.listener.OnItemClickListener
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager
import com.brivanix.kuaiya.ws.component.fragment.recycler.setItemDecoration
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DmListPopupWindow(context: Context) : PopupWindow(View.inflate(context, R.layout.popupwindow_dmlist, null), WRAP_CONTENT, WRAP_CONTENT) {
    private val mAdapter: DmListAdapter
    private var mIsSelectMode = false

    private var mListener: PopupItemListener? = null
    private val mTitleTextView: TextView
    private val mRecyclerView: RecyclerView

    init {
        // A transparent background. Without a background drawable, older platform versions don't
        // close a popup on an outside touch.
        this.setBackgroundDrawable(ColorDrawable(0))
        this.isFocusable = true
        this.isOutsideTouchable = true

        // Applies the focus and touch flags set above to the popup.
        this.update()

        mTitleTextView = contentView.findViewById<View>(R.id.textview_title) as TextView
        mRecyclerView = contentView.findViewById<View>(R.id.recyclerview) as RecyclerView
        mRecyclerView.layoutManager = WsLinearLayoutManager(context)
        mRecyclerView.setItemDecoration(R.drawable.divider_recyclerview_black200, 1)
        mAdapter = DmListAdapter(context)
        mAdapter.setItemClickListener(object : OnItemClickListener<PopupItem> {
            override fun onItemClick(itemView: View, position: Int, data: PopupItem) {
                switchPosition(position)
            }
        })
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Always ends in dismiss. The select mode flag only decides whether the row is marked and the
     * close is delayed.
     */
    private fun switchPosition(position: Int) {
        if (mIsSelectMode) {
            mAdapter.setSelectedPosition(position)
            // short delay on the main thread before notifying and closing
            GlobalScope.launch(Dispatchers.Main) {
                // Gives the rebind from setSelectedPosition time to show the mark before the popup
                // closes.
                delay(50)
                // With no listener, the click is dropped but the popup still closes.
                mListener?.onPopupItemClick(position)
                dismiss()
            }
        } else {
            mListener?.onPopupItemClick(position)
            dismiss()
        }
    }

    /**
     * Resolves the string resource, then goes through the String overload.
     */
    fun setContent(titleId: Int, items: ArrayList<PopupItem>, position: Int, listener: PopupItemListener) {
        val title = ResourceUtil.getString(titleId)
        setContent(title, items, position, listener)
    }

    fun setContent(title: String, items: ArrayList<PopupItem>, position: Int, listener: PopupItemListener) {
        mTitleTextView.text = title
        // The selection is stored before the items are set, so the new rows bind with it.
        mAdapter.setSelectedPosition(position)
        mAdapter.setItems(items)
        mListener = listener
    }

    /**
     * Moves the mark without touching the title, the items or the listener.
     */
    fun setPosition(position: Int) {
        mAdapter.setSelectedPosition(position)
    }

    /**
     * Since the adapter's setSelectMode is empty, this in effect only changes how switchPosition
     * behaves.
     */
    fun setIsSelectMode(isSelectMode: Boolean) {
        mIsSelectMode = isSelectMode
        mAdapter.setSelectMode(isSelectMode)
    }

    fun setListener(listener: PopupItemListener) {
        mListener = listener
    }
}
