/*
 * Renders one guide card from a fixed layout, filling its image, title, description and inner
 * background from XML attributes or from the public setters. Each value is a resource id, and -1
 * means not given. Every setter ignores -1 (or a null drawable), so anything left unset keeps
 * whatever the inflated layout already shows.
 */
package com.brivanix.kuaiya.web.ui.userGuide

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brivanix.kuaiya.recorder.R

class GuideFunctionView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun init(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_guide_function, this)
        setBackgroundResource(R.drawable.comm_card_single_normal)

        // Created from code without attributes, the card gets only its layout and card background;
        // callers then fill it through the setters.
        if (attrs == null) {
            return
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideFunctionView)
        val count = typedArray.indexCount
        // The -1 sentinel survives for any attribute missing from the XML, and getResourceId also
        // returns -1 when the value is not a resource reference.
        var pic = -1
        var title = -1
        var desc = -1
        var bg = -1

        // indexCount counts only the attributes actually present, e.g. a tag that sets only title
        // and pic gives two iterations, leaving desc and bg at -1.
        for (i in 0..(count - 1)) {
            val index = typedArray.getIndex(i)
            // Attribute indices within R.styleable.GuideFunctionView
            when (index) {
                2 -> {
                    pic = typedArray.getResourceId(index, -1)
                }
                1 -> {
                    desc = typedArray.getResourceId(index, -1)
                }
                3 -> {
                    title = typedArray.getResourceId(index, -1)
                }
                0 -> {
                    bg = typedArray.getResourceId(index, -1)
                }
            }
        }
        // Recycling before the setters is fine because every value has already been copied into
        // the locals above.
        typedArray.recycle()

        setImage(pic)
        setTitle(title)
        setDesc(desc)
        // This colours the inner layout_root, drawn on top of the card background set on this
        // FrameLayout itself.
        setBg(bg)
    }

    fun setImage(resId: Int) {
        if (resId != -1) {
            findViewById<ImageView>(R.id.imageview).setImageResource(resId)
        }
    }

    /**
     * Drawable overload used for tinted icons; null is ignored, like -1 in the id overload.
     */
    fun setImage(drawable: Drawable?) {
        if (drawable != null) {
            findViewById<ImageView>(R.id.imageview).setImageDrawable(drawable)
        }
    }

    fun setTitle(resId: Int) {
        if (resId != -1) {
            findViewById<TextView>(R.id.textview_title).setText(resId)
        }
    }

    fun setDesc(resId: Int) {
        if (resId != -1) {
            findViewById<TextView>(R.id.textview_desc).setText(resId)
        }
    }

    fun setBg(resId: Int) {
        if (resId != -1) {
            findViewById<ConstraintLayout>(R.id.layout_root).setBackgroundResource(resId)
        }
    }
}
