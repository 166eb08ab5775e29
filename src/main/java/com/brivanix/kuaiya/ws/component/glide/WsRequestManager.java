/*
 * Gives Glide a request manager whose builders are WsRequestBuilder and whose stored options are
 * WsRequestOptions. The as override is the single point where builders are made, so asBitmap,
 * asDrawable and the load shortcuts all return this subclass and their casts hold.
 * setRequestOptions wraps any plain RequestOptions, such as the defaults set in WsAppGlideModule,
 * into a WsRequestOptions before storing them.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class WsRequestManager extends RequestManager {

    public WsRequestManager(Glide glide, Lifecycle lifecycle,
                            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public WsRequestBuilder<Bitmap> asBitmap() {
        // Safe to cast because the base asBitmap and asDrawable build their builder through the
        // overridden as method.
        return (WsRequestBuilder) super.asBitmap();
    }

    @Override
    public WsRequestBuilder<Drawable> asDrawable() {
        return (WsRequestBuilder) super.asDrawable();
    }

    /**
     * Shortcut that goes through the base load, which starts a Drawable request and loads the
     * file.
     */
    public WsRequestBuilder<Drawable> loadFile(File file) {
        return (WsRequestBuilder) super.load(file);
    }

    public WsRequestBuilder<Drawable> loadPath(String path) {
        return (WsRequestBuilder) super.load(path);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options already of the subclass are stored as given; others are copied onto a new
        // WsRequestOptions, so later casts of the stored options succeed.
        if (options instanceof WsRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new WsRequestOptions().apply(options));
        }
    }

    @Override
    public <ResourceType> WsRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every request builder this manager hands out is created here with the manager's Glide,
        // itself and its context.
        return new WsRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }
}
