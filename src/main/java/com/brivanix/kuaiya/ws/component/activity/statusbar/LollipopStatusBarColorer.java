package com.brivanix.kuaiya.ws.component.activity.statusbar;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lollipop: icons are always white, so a light colour is darkened to keep them readable.
 */
public class LollipopStatusBarColorer implements StatusBarColorer {

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setColor(Window w, int color) {
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(isLight(color) ? darken(color) : color);
    }

    private static boolean isLight(int color) {
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) > 186;
    }

    private static int darken(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2);
    }
}
