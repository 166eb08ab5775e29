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

/**
 * Request manager that creates WsRequestBuilder instances, so GlideApp chains keep the Ws type.
 */
public class WsRequestManager extends RequestManager {

    public WsRequestManager(Glide glide, Lifecycle lifecycle,
                            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public WsRequestBuilder<Bitmap> f() {
        return (WsRequestBuilder) super.f();
    }

    @Override
    public WsRequestBuilder<Drawable> k() {
        return (WsRequestBuilder) super.k();
    }

    public WsRequestBuilder<Drawable> loadFile(File file) {
        return (WsRequestBuilder) super.load(file);
    }

    public WsRequestBuilder<Drawable> loadPath(String path) {
        return (WsRequestBuilder) super.load(path);
    }

    @Override
    protected void v(RequestOptions options) {
        if (options instanceof WsRequestOptions) {
            super.v(options);
        } else {
            super.v(new WsRequestOptions().apply(options));
        }
    }

    @Override
    public <ResourceType> WsRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every builder type made through this manager goes through here, so each request is a
        // WsRequestBuilder.
        return new WsRequestBuilder<ResourceType>(e, this, resourceClass, f);
    }
}
