package com.brivanix.kuaiya.ws.component.activity.statusbar;

import android.content.Context;

public class StatusBarMetrics {

    /**
     * The system's status bar height in px, or 0 when the platform does not define one.
     */
    public static int getHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
