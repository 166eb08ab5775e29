/*
 * Generic RecyclerView view holder base with no added state or behavior.
 */
package com.brivanix.kuaiya.ws.component.adapter.recyclerview.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView){
}
