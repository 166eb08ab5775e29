package com.brivanix.kuaiya.ws.component.activity.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarStyle {

    /**
     * Dark status bar icons when darkContent is true, light ones otherwise; only Marshmallow and
     * later can change the icon colour.
     */
    public static void apply(Window window, boolean darkContent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkContent) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
