/*
 * An empty view whose measured height is the status bar height, used as the colored strip behind a
 * translucent bar.
 */
package com.brivanix.kuaiya.ws.component.activity.statusbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    private int statusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Below KitKat the height stays 0, so the view takes no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = StatusBarMetrics.getHeight(context);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // The width takes the parent's spec size in any mode, and the height spec is ignored.
        setMeasuredDimension(widthSpecSize, statusBarHeight);
    }
}
