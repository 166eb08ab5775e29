/*
 * Turns AdProvider items into rows that show the provider's name and a right arrow. A tap on a row
 * is passed to the adapter's itemClickListener together with the row position and the provider.
 */
package com.brivanix.kuaiya.ws.component.gdpr.adprovider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.recorder.R
import app.grid.MultiSelectAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.google.ads.consent.AdProvider

class AdProviderAdapter (context: Context)
	: MultiSelectAdapter<AdProvider>(context) {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = inflateView(R.layout.listitem_adprovider, parent)
		return ProviderViewHolder(view)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Positions with no item are left unbound.
		getItem(position)?.let { item ->
			(holder as ProviderViewHolder).bind(position, item)
		}
	}

	private inner class ProviderViewHolder(itemView: View) : BaseViewHolder<AdProvider>(itemView) {

		/**
		 * The arrow drawable is set once, when the holder is created, not on every bind.
		 */
		init {
			// 右箭头
			itemView.findViewById<ImageView>(R.id.imageview_right_arrow).setImageDrawable(getRightArrowDrawable())
		}

		fun bind(position: Int, data: AdProvider) {
			itemView.findViewById<TextView>(R.id.textview_name).text = data.name
			// A new listener is attached on each bind, capturing this bind's position and item.
			itemView.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					itemClickListener?.onItemClick(v!!, position, data)
				}
			})
		}
	}
}
