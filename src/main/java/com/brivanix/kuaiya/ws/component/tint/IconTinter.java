package com.brivanix.kuaiya.ws.component.tint;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.AppContext;

/**
 * Loads an icon and tints it with a colour resource. Each call returns its own mutated copy, so
 * tinting one icon does not change other users of the same drawable.
 */
public final class IconTinter {

    public static Drawable tint(int drawableId, int colorId) {
        Context context = AppContext.getInstance().getContext();
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        return drawable;
    }

    public static Drawable getTintedDrawable(int drawableId, int colorId) {
        return tint(drawableId, colorId);
    }
}
