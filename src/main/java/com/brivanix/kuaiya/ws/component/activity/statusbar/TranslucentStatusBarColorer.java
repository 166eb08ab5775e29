/*
 * Colors the status bar by making it translucent. It then puts a StatusBarView tagged "barview" at
 * the top of the decor view and paints that view the requested color.
 */
package com.brivanix.kuaiya.ws.component.activity.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class TranslucentStatusBarColorer implements StatusBarColorer {

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setColor(Window w, int color) {
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup parent = (ViewGroup) w.getDecorView();
        // The tag lookup makes repeated calls reuse one strip instead of stacking new ones.
        View statusBarView = parent.findViewWithTag("barview");
        if (statusBarView == null) {
            statusBarView = new StatusBarView(w.getContext());
            statusBarView.setTag("barview");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(lp);
            parent.addView(statusBarView);
        }
        statusBarView.setBackgroundColor(color);
        // Fitting system windows pads the content below the strip rather than drawing it under the
        // translucent bar.
        StatusBarUtil.setContentFitsSystemWindows(w, true);
    }
}
