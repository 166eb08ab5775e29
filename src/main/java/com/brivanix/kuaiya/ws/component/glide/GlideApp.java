/*
 * Returns the Glide request manager for a context, cast to the app's own WsRequestManager type.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

    public static WsRequestManager with(Context context) {
        // The cast works only when Glide.with returns a WsRequestManager; any other manager type
        // throws ClassCastException.
        return (WsRequestManager) Glide.with(context);
    }
}
