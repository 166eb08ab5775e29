/*
 * Extends Glide's RequestOptions so each option method returns WsRequestOptions, letting the
 * options stored by WsRequestManager be chained without casts at the call site. Every override
 * calls the super method and casts its result, which holds because the base methods return this
 * object or a clone of it and a clone keeps the runtime class.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class WsRequestOptions extends RequestOptions
        implements Cloneable {

    @Override
    public WsRequestOptions apply(BaseRequestOptions<?> other) {
        // Merges the other options into this set; WsRequestManager uses it to copy plain options
        // into a new WsRequestOptions.
        return (WsRequestOptions) super.apply(other);
    }

    @Override
    public WsRequestOptions autoClone() {
        // After this call, further changes return modified clones instead of changing this object.
        return (WsRequestOptions) super.autoClone();
    }

    @Override
    public WsRequestOptions format(DecodeFormat decodeFormat) {
        return (WsRequestOptions) super.format(decodeFormat);
    }

    @Override
    public WsRequestOptions downsample(DownsampleStrategy strategy) {
        return (WsRequestOptions) super.downsample(strategy);
    }

    @Override
    public WsRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (WsRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public WsRequestOptions priority(Priority priority) {
        return (WsRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> WsRequestOptions set(Option<Y> option, Y value) {
        return (WsRequestOptions) super.set(option, value);
    }

    @Override
    public WsRequestOptions signature(Key key) {
        return (WsRequestOptions) super.signature(key);
    }

    @Override
    public WsRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (WsRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public WsRequestOptions skipMemoryCache(boolean skip) {
        return (WsRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public WsRequestOptions transform(Transformation<Bitmap> transformation) {
        return (WsRequestOptions) super.transform(transformation);
    }

    @Override
    public WsRequestOptions useAnimationPool(boolean flag) {
        return (WsRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public WsRequestOptions clone() {
        // The cast holds because cloning keeps the WsRequestOptions runtime class.
        return (WsRequestOptions) super.clone();
    }

    @Override
    public WsRequestOptions decode(Class<?> resourceClass) {
        return (WsRequestOptions) super.decode(resourceClass);
    }

    /**
     * Returns the super result, which may be a clone of this instance when auto-clone is
     * enabled.
     */
    @Override
    public WsRequestOptions optionalCenterCrop() {
        return (WsRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public WsRequestOptions optionalCenterInside() {
        return (WsRequestOptions) super.optionalCenterInside();
    }

    @Override
    public WsRequestOptions optionalCircleCrop() {
        return (WsRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public WsRequestOptions optionalFitCenter() {
        return (WsRequestOptions) super.optionalFitCenter();
    }

    @Override
    public WsRequestOptions override(int size) {
        // One argument sets a square target size, the same value for width and height.
        return (WsRequestOptions) super.override(size);
    }

    @Override
    public WsRequestOptions override(int width, int height) {
        return (WsRequestOptions) super.override(width, height);
    }

    @Override
    public WsRequestOptions placeholder(int resourceId) {
        // The resource id form and the Drawable form below both set what is shown while the load
        // is in progress.
        return (WsRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public WsRequestOptions placeholder(Drawable drawable) {
        return (WsRequestOptions) super.placeholder(drawable);
    }
}
