package com.brivanix.kuaiya.ws.component.activity.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Marshmallow and later: the window paints the status bar itself in the given colour.
 */
public class MarshmallowStatusBarColorer implements StatusBarColorer {

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void setColor(Window w, int color) {
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(color);
    }
}
