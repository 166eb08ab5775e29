/*
 * Strategy for painting a window's status bar a given color.
 */
package com.brivanix.kuaiya.ws.component.activity.statusbar;

import android.view.Window;

public interface StatusBarColorer {

    void setColor(Window w, int color);
}
