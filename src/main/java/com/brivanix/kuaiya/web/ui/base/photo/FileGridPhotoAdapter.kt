/*
 * Base grid adapter for File items that loads each file into its ImageView through Glide as a
 * rounded drawable sized by getImageSize.
 */
package com.brivanix.kuaiya.web.ui.base.photo

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.brivanix.kuaiya.ws.component.fragment.photo.GridPhotoAdapter
import com.brivanix.kuaiya.ws.component.glide.WsGlideLoader
import com.brivanix.kuaiya.ws.component.glide.WsRequestBuilder
import java.io.File

abstract class FileGridPhotoAdapter constructor(context: Context) : GridPhotoAdapter<File>(context) {
    // Uses the adapter's own context, not the constructor argument
    private val glideRequest: WsRequestBuilder<Drawable> by lazy {
        // The request is built on first use and then reused, so getImageSize is read only once.
        WsGlideLoader.roundedDrawable(this.context!!, getImageSize())
    }

    override fun loadImage(data: File, imageView: ImageView) {
        // Skipping the load while context is null also keeps the !! in the lazy block from
        // throwing.
        if (context != null) {
            WsGlideLoader.loadWithPlaceholder(glideRequest, data, imageView, null)
        }
    }
}
