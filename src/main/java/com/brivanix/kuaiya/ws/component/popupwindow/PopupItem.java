package com.brivanix.kuaiya.ws.component.popupwindow;

import android.graphics.drawable.Drawable;

import app.AppContext;

import com.brivanix.kuaiya.ws.component.tint.IconTinter;

/**
 * One row of DmListPopupWindow: an icon tinted with a colour, and a title.
 */
public class PopupItem {
    private final Drawable icon;
    private final String title;

    public PopupItem(int iconId, int colorId, int titleId) {
        this.icon = IconTinter.tint(iconId, colorId);
        this.title = AppContext.getInstance().getContext().getString(titleId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
