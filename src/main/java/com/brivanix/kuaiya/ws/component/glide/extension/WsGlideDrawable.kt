/*
 * Holds shared placeholder and icon drawables. Each is built on first access through a lazy
 * delegate, then the same instance is returned to every caller.
 */
package com.brivanix.kuaiya.ws.component.glide.extension

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import app.resource.ResourceUtil
import com.brivanix.kuaiya.recorder.R
import app.drawable2.StateDrawables
import app.media.thumbnail.FileIcons

object WsGlideDrawable {
    /**
     * A solid fill from the color resource, resolved only when this property is first read.
     */
    val gridPhotoDrawable: ColorDrawable by lazy {
        ColorDrawable(ResourceUtil.getColor(R.color.black_200))
    }

    val listPhotoDrawable: Drawable by lazy {
        FileIcons.typeIcon(1)
    }

    /**
     * Built from a vector resource rather than FileIcons, unlike the type icons beside it.
     */
    val listAlbumDrawable: Drawable by lazy {
        StateDrawables.createVectorDrawable(R.drawable.vc_file_album)
    }

    val listVideoDrawable: Drawable by lazy {
        FileIcons.typeIcon(3)
    }

    val listAudioDrawable: Drawable by lazy {
        FileIcons.typeIcon(2)
    }

    val listApkDrawable: Drawable by lazy {
        FileIcons.typeIcon(4)
    }

    val listAppDrawable: Drawable by lazy {
        StateDrawables.createVectorDrawable(R.drawable.vc_file_app)
    }
}
