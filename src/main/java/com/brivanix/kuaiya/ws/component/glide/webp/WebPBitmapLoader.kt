/*
 * A Glide model loader that turns a WebPModel, which holds a drawable resource id, into a Bitmap.
 * buildLoadData pairs a cache key taken from the model's resource name with a fetcher sized to the
 * requested width and height. When Glide calls loadData, the fetcher decodes the resource, shrinks
 * it to fit the target box while keeping its aspect ratio, and hands it to the callback. If
 * decoding or scaling fails, it reports the failure instead.
 */
package com.brivanix.kuaiya.ws.component.glide.webp

import android.content.Context
import android.graphics.Bitmap
import app.resource.ResourceUtil
import app.bitmap.BitmapLoader
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader

class WebPBitmapLoader(private val mContext: Context) : ModelLoader<WebPModel, Bitmap> {

    override fun buildLoadData(model: WebPModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap> {
        // The key comes from the resource name, so equal models share one cache entry whatever
        // size is asked for.
        return ModelLoader.LoadData(model.toCacheKey(mContext, model), WebPBitmapFetcher(model, width, height))
    }

    /**
     * Accepts every WebPModel without checking it.
     */
    override fun handles(model: WebPModel): Boolean {
        return true
    }

    private class WebPBitmapFetcher internal constructor(private val mWebPModel: WebPModel, private val width: Int, private val height: Int) : DataFetcher<Bitmap> {
        private var bitmap: Bitmap? = null

        override fun cleanup() {

        }

        override fun cancel() {

        }

        override fun getDataClass(): Class<Bitmap> {
            return Bitmap::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }

        /**
         * Decoding runs synchronously on whatever thread Glide calls this from.
         */
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
            try {
                bitmap = BitmapLoader.decodeResource(ResourceUtil.getResources(), mWebPModel.mResId)
                // If decodeResource returns null, the !! throws. The catch below reports that as a
                // load failure.
                bitmap = scaleBitmap(bitmap!!)
            } catch (e: Exception) {
                // Any exception goes to the callback, and the early return keeps onDataReady from
                // also being called.
                callback.onLoadFailed(e)
                return
            }
            callback.onDataReady(bitmap)
        }

        /**
         * Example: a bitmap of 800x600 with a target of 400x400 gives ratios 2.0 and 1.5. The
         * larger one, 2.0, is kept, so the result is 400x300.
         */
        private fun scaleBitmap(bitmap: Bitmap): Bitmap {
            // Only shrinks. A bitmap that already fits both dimensions is returned unchanged.
            if (bitmap.width > width || bitmap.height > height) {
                var radio = bitmap.width.toFloat() / width
                val tmpRadio = bitmap.height.toFloat() / height
                // Uses the larger of the two ratios so that both scaled dimensions fit inside the
                // target.
                if (radio <= tmpRadio) {
                    radio = tmpRadio
                }
                return Bitmap.createScaledBitmap(bitmap,
                        (bitmap.width / radio).toInt(),
                        (bitmap.height / radio).toInt(),
                        false)
            }
            return bitmap
        }
    }
}
