/*
 * A Glide model for a drawable resource id. Equality and the hash use only the id. The cache key
 * is the resource's full name, which getResourceName looks up and throws for an unknown id.
 */
package com.brivanix.kuaiya.ws.component.glide.webp

import android.content.Context
import com.bumptech.glide.load.Key
import com.bumptech.glide.signature.ObjectKey

class WebPModel(resId: Int) {
    var mResId = resId
        private set

    fun toCacheKey(context: Context, model: WebPModel): Key {
        // Reads the id from the model argument, not from this instance.
        return ObjectKey(context.applicationContext.resources.getResourceName(model.mResId))
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        return o is WebPModel && mResId == o.mResId
    }

    override fun hashCode(): Int {
        return mResId
    }

    override fun toString(): String {
        return "WebPModel(mResId=" + mResId + ")"
    }
}
