/*
 * RecyclerView adapter that shows each AuthStep as a grid cell with its picture and caption.
 * onCreateViewHolder inflates the grid item layout into an AuthStepViewHolder. onBindViewHolder
 * looks the item up by position through BaseRecyclerAdapter and hands it to bind.
 */
package com.brivanix.kuaiya.web.ui.setting.filemanage

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivanix.kuaiya.recorder.R
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import android.widget.ImageView
import android.widget.TextView

import android.view.View

class AuthStepAdapter(context: Context) : BaseRecyclerAdapter<AuthStep>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Positions with no item, or holders of another type, are left unbound and keep whatever
        // they last showed.
        if (item != null && holder is AuthStepViewHolder) {
            (holder as AuthStepViewHolder).bind(position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = inflateView(R.layout.griditem_setting_filemanage_auth, parent)
        return AuthStepViewHolder(inflatedView)
    }

    private inner class AuthStepViewHolder(itemView: View) : BaseViewHolder<AuthStep>(itemView) {
        fun bind(position: Int, data: AuthStep) {
            // Both fields are passed as resource IDs, so an AuthStep must carry a valid string ID
            // and drawable ID; the child views are looked up again on every bind.
            itemView.findViewById<TextView>(R.id.textview).setText(data.mTextResId)
            itemView.findViewById<ImageView>(R.id.imageview).setImageResource(data.mImageResId)
        }
    }
}
