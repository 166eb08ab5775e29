package com.brivanix.kuaiya.web.ui.userGuide.detail.image

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per picture resource; a tap on any page goes to the click listener.
 */
class ImageAdapter(private val context: Context) : PagerAdapter() {

    private val images = ArrayList<Int>()
    private var clickListener: View.OnClickListener? = null

    fun setImages(imageIds: ArrayList<Int>) {
        images.clear()
        images.addAll(imageIds)
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    override fun getCount() = images.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setImageResource(images[position])
        imageView.setOnClickListener { clickListener?.onClick(it) }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // Pages are rebuilt when the images change.
    override fun getItemPosition(obj: Any) = POSITION_NONE
}
