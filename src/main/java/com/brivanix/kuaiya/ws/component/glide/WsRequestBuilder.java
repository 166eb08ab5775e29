/*
 * Extends Glide's RequestBuilder so chained calls keep returning WsRequestBuilder instead of the
 * base type, letting custom options sit in the same chain. Most overrides call super and cast the
 * result, which works because WsRequestManager.as creates every builder as this class. Added
 * methods such as roundedCorners or autoRotate forward the builder to a GlideRequestOptions helper
 * and cast what it returns, while errorRes loads a resource id as the model.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.brivanix.kuaiya.ws.component.glide.extension.GlideRequestOptions;

import java.io.File;

public class WsRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private; WsRequestManager.as is the shown place that creates these builders.
     */
    WsRequestBuilder(Glide glide, RequestManager requestManager,
                     Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public WsRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        // Returns this directly instead of the super result, so listeners are added to this same
        // builder.
        super.addListener(listener);
        return this;
    }

    @Override
    public WsRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> other) {
        return (WsRequestBuilder) super.apply(other);
    }

    @Override
    public WsRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the clone is still a WsRequestBuilder and the
        // cast holds.
        return (WsRequestBuilder) super.clone();
    }

    @Override
    public WsRequestBuilder<TranscodeType> decode(Class<?> cls) {
        return (WsRequestBuilder) super.decode(cls);
    }

    @Override
    public WsRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (WsRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public WsRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (WsRequestBuilder) super.downsample(downsampleStrategy);
    }

    public WsRequestBuilder<TranscodeType> noTransition() {
        // Calls Glide's dontAnimate on this request.
        return (WsRequestBuilder) super.dontAnimate();
    }

    public WsRequestBuilder<TranscodeType> roundedCorners(int res) {
        // Each of these added methods hands this builder to the named GlideRequestOptions helper
        // and casts the result, so it works only if that helper returns a WsRequestBuilder.
        return (WsRequestBuilder) GlideRequestOptions.applyFixedSize(this, res);
    }

    public WsRequestBuilder<TranscodeType> cropToCircle() {
        return (WsRequestBuilder) GlideRequestOptions.applyCenterCrop(this);
    }

    public WsRequestBuilder<TranscodeType> grayscale() {
        return (WsRequestBuilder) GlideRequestOptions.applyRoundedCorners(this);
    }

    public WsRequestBuilder<TranscodeType> blur() {
        return (WsRequestBuilder) GlideRequestOptions.applyBorder(this);
    }

    public WsRequestBuilder<TranscodeType> sepia() {
        return (WsRequestBuilder) GlideRequestOptions.applyBlur(this);
    }

    public WsRequestBuilder<TranscodeType> invert() {
        return (WsRequestBuilder) GlideRequestOptions.applyVideoFrame(this);
    }

    public WsRequestBuilder<TranscodeType> flipHorizontal() {
        return (WsRequestBuilder) GlideRequestOptions.applyBaseOptions(this);
    }

    public WsRequestBuilder<TranscodeType> flipVertical() {
        return (WsRequestBuilder) GlideRequestOptions.applyFilterF(this);
    }

    public WsRequestBuilder<TranscodeType> autoRotate() {
        return (WsRequestBuilder) GlideRequestOptions.applyFilterG(this);
    }

    @Override
    public WsRequestBuilder<TranscodeType> load(File file) {
        // The three load overloads return this rather than the super result, so the chain
        // continues on this same builder.
        super.load(file);
        return this;
    }

    public WsRequestBuilder<TranscodeType> errorRes(Integer resourceId) {
        // Calls load, not error, so the resource id becomes the request's model and replaces any
        // model set earlier.
        return (WsRequestBuilder) super.load(resourceId);
    }

    @Override
    public WsRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public WsRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    @Override
    public WsRequestBuilder<TranscodeType> optionalCenterInside() {
        return (WsRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public WsRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (WsRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public WsRequestBuilder<TranscodeType> optionalFitCenter() {
        return (WsRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public WsRequestBuilder<TranscodeType> override(int size) {
        return (WsRequestBuilder) super.override(size);
    }

    @Override
    public WsRequestBuilder<TranscodeType> override(int width, int height) {
        return (WsRequestBuilder) super.override(width, height);
    }

    @Override
    public WsRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (WsRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public WsRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (WsRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public WsRequestBuilder<TranscodeType> priority(Priority priority) {
        return (WsRequestBuilder) super.priority(priority);
    }

    public WsRequestBuilder<TranscodeType> overrideSize(int overrideW, int overrideH) {
        // Forwards both sizes to GlideRequestOptions.applySizedOverride together with this
        // builder.
        return (WsRequestBuilder) GlideRequestOptions.applySizedOverride(this, overrideW, overrideH);
    }

    @Override
    public <Y> WsRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (WsRequestBuilder) super.set(option, value);
    }

    @Override
    public WsRequestBuilder<TranscodeType> signature(Key key) {
        return (WsRequestBuilder) super.signature(key);
    }

    @Override
    public WsRequestBuilder<TranscodeType> sizeMultiplier(float thumbSizeMultiplier) {
        return (WsRequestBuilder) super.sizeMultiplier(thumbSizeMultiplier);
    }

    @Override
    public WsRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (WsRequestBuilder) super.skipMemoryCache(skip);
    }

    @Override
    public WsRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (WsRequestBuilder) super.transform(transformation);
    }

    @Override
    public WsRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (WsRequestBuilder) super.useAnimationPool(flag);
    }
}
