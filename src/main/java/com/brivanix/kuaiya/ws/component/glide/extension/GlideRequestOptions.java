package com.brivanix.kuaiya.ws.component.glide.extension;

import app.layout.ScreenUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide option presets for list and grid thumbnails. Every preset except the two override ones
 * goes through applyBaseOptions, so all list rows share one decode size and IMMEDIATE priority.
 */
public final class GlideRequestOptions {

    /**
     * Sizes are converted from dp once, when the class loads, so they follow the screen density at
     * that moment.
     */
    private static final int BASE_SIZE = ScreenUtils.dp2px(46);
    private static final int FRAME_WIDTH = ScreenUtils.dp2px(91);
    private static final int FRAME_HEIGHT = ScreenUtils.dp2px(74);

    public static BaseRequestOptions<?> applyFixedSize(BaseRequestOptions<?> options, int size) {
        return options.override(size)
                .placeholder(WsGlideDrawable.INSTANCE.getGridPhotoDrawable())
                .priority(Priority.IMMEDIATE);
    }

    public static BaseRequestOptions<?> applyCenterCrop(BaseRequestOptions<?> options) {
        return applyBaseOptions(options)
                .placeholder(WsGlideDrawable.INSTANCE.getListAlbumDrawable());
    }

    public static BaseRequestOptions<?> applyRoundedCorners(BaseRequestOptions<?> options) {
        return applyBaseOptions(options)
                .placeholder(WsGlideDrawable.INSTANCE.getListApkDrawable());
    }

    public static BaseRequestOptions<?> applyBorder(BaseRequestOptions<?> options) {
        return applyBaseOptions(options)
                .placeholder(WsGlideDrawable.INSTANCE.getListAppDrawable());
    }

    public static BaseRequestOptions<?> applyBlur(BaseRequestOptions<?> options) {
        return applyBaseOptions(options)
                .placeholder(WsGlideDrawable.INSTANCE.getListAudioDrawable());
    }

    /**
     * Video frames use a fixed non-square override, 91x74 dp, instead of the square base size used
     * by list rows.
     */
    public static BaseRequestOptions<?> applyVideoFrame(BaseRequestOptions<?> options) {
        return options.override(FRAME_WIDTH, FRAME_HEIGHT)
                .placeholder(WsGlideDrawable.INSTANCE.getListVideoDrawable())
                .priority(Priority.IMMEDIATE);
    }

    /**
     * Shared base for the list presets. Callers chain their own placeholder after this, so the
     * placeholder call has to stay out of here.
     */
    public static BaseRequestOptions<?> applyBaseOptions(BaseRequestOptions<?> options) {
        return options.override(BASE_SIZE)
                .priority(Priority.IMMEDIATE);
    }

    public static BaseRequestOptions<?> applyFilterF(BaseRequestOptions<?> options) {
        return applyBaseOptions(options)
                .placeholder(WsGlideDrawable.INSTANCE.getListPhotoDrawable());
    }

    public static BaseRequestOptions<?> applyFilterG(BaseRequestOptions<?> options) {
        return applyBaseOptions(options)
                .placeholder(WsGlideDrawable.INSTANCE.getListVideoDrawable());
    }

    /**
     * Same as applyFixedSize, but the width and height are set separately, for cells that are not
     * square.
     */
    public static BaseRequestOptions<?> applySizedOverride(BaseRequestOptions<?> options, int width, int height) {
        return options.override(width, height)
                .placeholder(WsGlideDrawable.INSTANCE.getGridPhotoDrawable())
                .priority(Priority.IMMEDIATE);
    }

}
