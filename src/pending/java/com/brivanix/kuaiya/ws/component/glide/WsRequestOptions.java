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

/**
 * Narrows the return type of each option call so chains keep the Ws type; every method defers to
 * RequestOptions.
 */
public final class WsRequestOptions extends RequestOptions
        implements Cloneable {

    @Override
    public WsRequestOptions apply(BaseRequestOptions<?> other) {
        return (WsRequestOptions) super.apply(other);
    }

    @Override
    public WsRequestOptions b() {
        return (WsRequestOptions) super.b();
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
    public WsRequestOptions c0(boolean value) {
        return (WsRequestOptions) super.c0(value);
    }

    @Override
    public WsRequestOptions d0(Transformation<Bitmap> transformation) {
        return (WsRequestOptions) super.d0(transformation);
    }

    @Override
    public WsRequestOptions h0(boolean value) {
        return (WsRequestOptions) super.h0(value);
    }

    @Override
    public WsRequestOptions clone() {
        return (WsRequestOptions) super.clone();
    }

    @Override
    public WsRequestOptions decode(Class<?> resourceClass) {
        return (WsRequestOptions) super.decode(resourceClass);
    }

    /**
     * Returns this instead of casting the super result, so the chain goes on with this same
     * instance.
     */
    @Override
    public WsRequestOptions K() {
        super.K();
        return this;
    }

    @Override
    public WsRequestOptions L() {
        return (WsRequestOptions) super.L();
    }

    @Override
    public WsRequestOptions M() {
        return (WsRequestOptions) super.M();
    }

    @Override
    public WsRequestOptions N() {
        return (WsRequestOptions) super.N();
    }

    @Override
    public WsRequestOptions Q(int resourceId) {
        return (WsRequestOptions) super.Q(resourceId);
    }

    @Override
    public WsRequestOptions override(int width, int height) {
        return (WsRequestOptions) super.override(width, height);
    }

    @Override
    public WsRequestOptions S(int resourceId) {
        return (WsRequestOptions) super.S(resourceId);
    }

    @Override
    public WsRequestOptions T(Drawable drawable) {
        return (WsRequestOptions) super.T(drawable);
    }
}
