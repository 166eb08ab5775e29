/*
 * Shows action ids as a list of buttons. Each Int item gets its title text through
 * ActionResources. A click passes the view, position and id to the adapter's item click listener.
 * All rows share one layout and one holder type.
 */
package com.brivanix.kuaiya.ws.component.view.actionView.more

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.brivanix.kuaiya.ws.component.view.actionView.ActionResources
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton
import com.brivanix.kuaiya.recorder.R

class MoreActionAdapter(context: Context) : BaseRecyclerAdapter<Int>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflateView(R.layout.listitem_dialog_more, parent)
        return ActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // getItem may give null; such rows, and holders of any other type, are left unbound.
        if (holder is ActionViewHolder && item != null) {
            holder.bind(position, item)
        }
    }

    private inner class ActionViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {
        private val button = itemView.findViewById<WsButton>(R.id.button_action)

        fun bind(position: Int, item: Int) {
            button.setText(ActionResources.getTitleRes(item))
            // The position is captured at bind time, so a click reports the index the row had when
            // it was last bound.
            button.setOnClickListener {
                itemClickListener?.onItemClick(it, position, item)
            }
        }

    }
}
