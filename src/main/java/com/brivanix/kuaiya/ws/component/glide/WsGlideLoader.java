/*
 * Provides static shortcuts that start a Drawable request from GlideApp and apply one size,
 * placeholder or effect option through the custom WsRequestBuilder methods. Most helpers return
 * the builder so the caller still supplies the model and the target; loadResized and
 * loadWithPlaceholder instead run the request into an ImageView right away.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A set of helpful utility methods for working with Glide.
 */
public final class WsGlideLoader {

    /**
     * Builders use the manager's asDrawable() request; each helper adds one option to it.
     */
    public static WsRequestBuilder<Drawable> sizedDrawable(Context context,
                                                           int size) {
        // override with one argument asks for a square size, width and height both equal to size.
        return GlideApp.with(context)
                .asDrawable()
                .override(size);
    }

    public static WsRequestBuilder<Drawable> placeholderWithFallback(Context context,
                                                                     int size,
                                                                     Drawable fallback) {
        // Same square request as sizedDrawable, with the given drawable shown until the load
        // finishes.
        return sizedDrawable(context, size).placeholder(fallback);
    }

    public static WsRequestBuilder<Drawable> roundedDrawable(Context context,
                                                             int cornerRadius) {
        // Delegates to WsRequestBuilder.roundedCorners with the given value.
        return GlideApp.with(context)
                .asDrawable()
                .roundedCorners(cornerRadius);
    }

    public static WsRequestBuilder<Drawable> circleDrawable(Context context) {
        // Each of the following effect helpers calls the same-named WsRequestBuilder method, which
        // forwards to a GlideRequestOptions helper.
        return GlideApp.with(context)
                .asDrawable()
                .cropToCircle();
    }

    public static WsRequestBuilder<Drawable> grayscaleDrawable(Context context) {
        return GlideApp.with(context)
                .asDrawable()
                .grayscale();
    }

    public static WsRequestBuilder<Drawable> blurDrawable(Context context) {
        return GlideApp.with(context)
                .asDrawable()
                .blur();
    }

    public static WsRequestBuilder<Drawable> sepiaDrawable(Context context) {
        return GlideApp.with(context)
                .asDrawable()
                .sepia();
    }

    public static WsRequestBuilder<Drawable> invertDrawable(Context context) {
        return GlideApp.with(context)
                .asDrawable()
                .invert();
    }

    public static WsRequestBuilder<Drawable> flipHorizontalDrawable(Context context) {
        return GlideApp.with(context)
                .asDrawable()
                .flipHorizontal();
    }

    public static WsRequestBuilder<Drawable> flipVerticalDrawable(Context context) {
        return GlideApp.with(context)
                .asDrawable()
                .flipVertical();
    }

    public static WsRequestBuilder<Drawable> autoRotateDrawable(Context context) {
        return GlideApp.with(context)
                .asDrawable()
                .autoRotate();
    }

    /**
     * Display resized image on ImageView.
     */
    public static void loadResized(Context context, int overrideWidth, int overrideHeight,
                                   int placeholderId, ImageView intoView) {
        // errorRes sets the resource id as the request's model, so the loaded image is that
        // resource, decoded at the given size.
        GlideApp.with(context).asDrawable()
                .override(overrideWidth, overrideHeight)
                .errorRes(placeholderId)
                .into(intoView);
    }

    /**
     * Takes a raw builder, so the caller chooses the request type; a null drawable just skips the
     * placeholder step.
     */
    public static void loadWithPlaceholder(WsRequestBuilder requestBuilder,
                                           Object model,
                                           ImageView imageView,
                                           Drawable drawable) {
        if (drawable != null) {
            requestBuilder.load(model)
                    .placeholder(drawable)
                    .into(imageView);
        } else {
            requestBuilder.load(model)
                    .into(imageView);
        }
    }

    public static WsRequestBuilder<Drawable> loadOverrideSize(Context context, int overrideWidth, int overrideHeight) {
        // Uses overrideSize, which goes through GlideRequestOptions.applySizedOverride instead of
        // the plain override call.
        return GlideApp.with(context)
                .asDrawable()
                .overrideSize(overrideWidth, overrideHeight);
    }
}
