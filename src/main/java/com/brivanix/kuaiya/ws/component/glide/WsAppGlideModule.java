/*
 * Configures Glide for the app at startup: it registers custom loaders for File and WebPModel
 * sources that produce Bitmaps, and it tunes caching and default decoding. On devices that report
 * low RAM it shrinks the memory cache, the bitmap pool and the array pool before the disk cache
 * and default request options are set. Manifest module parsing is turned off, so only this
 * annotated module is applied.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;
import android.graphics.Bitmap;

import app.device.SystemServices;
import app.log.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.brivanix.kuaiya.ws.component.glide.filethumb.FileThumbnailLoaderFactory;
import com.brivanix.kuaiya.ws.component.glide.webp.WebPModel;
import com.brivanix.kuaiya.ws.component.glide.webp.WebPModelLoaderFactory;

import java.io.File;

/**
 * Glide module for ws module
 */
@GlideModule
public final class WsAppGlideModule extends AppGlideModule {

    /**
     * Builds the path of the image_manager_disk_cache folder under the app's internal cache
     * directory.
     */
    public static String getDiskCacheDir(Context context) {
        return context.getCacheDir() + File.separator
                + "image_manager_disk_cache";
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Decode files to bitmaps
        registry.prepend(File.class, Bitmap.class,
                new FileThumbnailLoaderFactory());
        registry.prepend(WebPModel.class, Bitmap.class,
                new WebPModelLoaderFactory(context));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Only low-RAM devices get the reduced sizes; other devices keep Glide's default memory
        // sizing.
        if (SystemServices.isLowRamDevice(context)) {
            MemorySizeCalculator.Builder calculatorBuilder = new MemorySizeCalculator.Builder(context);
            // Memory cache and bitmap pool are each sized to one screen of pixels.
            calculatorBuilder.setMemoryCacheScreens(1.0f);
            calculatorBuilder.setBitmapPoolScreens(1.0f);
            // Array pool capped at 1 MiB, that is 1,048,576 bytes.
            calculatorBuilder.setArrayPoolSize(1 * 1024 * 1024);
            builder.setMemorySizeCalculator(calculatorBuilder.build());
            Logger.log("WsAppGlideModule", "low memory cache size");
        }

        // Set to 50 MB
        builder.setDiskCache(
                new InternalCacheDiskCacheFactory(
                        context,
                        50 * 1024 * 1024
                )
        );

        // Use ARGB_8888
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
        );
    }

    /**
     * Returning false stops Glide from looking for modules declared in the manifest, so only this
     * module's settings apply.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
