/*
 * A Glide factory that builds a WebPBitmapLoader bound to the application context. teardown has
 * nothing to release.
 */
package com.brivanix.kuaiya.ws.component.glide.webp

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class WebPModelLoaderFactory(context: Context) : ModelLoaderFactory<WebPModel, Bitmap> {
    /**
     * Keeps the application context instead of the caller's context, so the loaders it builds
     * don't hold the caller's context.
     */
    private val mContext = context.applicationContext

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<WebPModel, Bitmap> {
        return WebPBitmapLoader(mContext)
    }

    override fun teardown() {
    }
}
