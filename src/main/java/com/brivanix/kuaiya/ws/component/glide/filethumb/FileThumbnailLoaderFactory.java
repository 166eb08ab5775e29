package com.brivanix.kuaiya.ws.component.glide.filethumb;

import android.graphics.Bitmap;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;

/**
 * Registers FileThumbnailLoader with Glide. It has no dependencies on other loaders.
 */
public class FileThumbnailLoaderFactory implements ModelLoaderFactory<File, Bitmap> {

    @Override
    public final ModelLoader<File, Bitmap> build(MultiModelLoaderFactory unused) {
        return new FileThumbnailLoader();
    }

    @Override
    public void teardown() {
    }

}
