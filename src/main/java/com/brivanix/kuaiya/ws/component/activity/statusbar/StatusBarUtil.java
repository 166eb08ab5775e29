/*
 * Picks one StatusBarColorer when the class loads, based on the platform level and, on
 * Lollipop-level devices, on whether build.prop has an EMUI key. Window coloring is then routed
 * through that colorer. setWindowStatusBarColor skips fullscreen windows, and does nothing while
 * StatusBarConfig.disabled is set. Otherwise it colors the bar and applies StatusBarStyle with the
 * content flag.
 */
package com.brivanix.kuaiya.ws.component.activity.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class StatusBarUtil {

    static StatusBarColorer impl;

    static {
        int api = Build.VERSION.SDK_INT;
        if (api >= Build.VERSION_CODES.M) {
            impl = new MarshmallowStatusBarColorer();
        } else if (api >= Build.VERSION_CODES.LOLLIPOP && !hasHuaweiEmui()) {
            impl = new LollipopStatusBarColorer();
        } else if (api >= Build.VERSION_CODES.KITKAT) {
            impl = new TranslucentStatusBarColorer();
        } else {
            // Below KitKat the colorer does nothing.
            impl = new StatusBarColorer() {
                @Override
                public void setColor(Window w, int color) {
                }
            };
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static void setContentFitsSystemWindows(Window window, boolean fit) {
        // Only the first child of the content container, normally the inflated layout, gets the
        // flag. An empty container is left unchanged.
        ViewGroup container = (ViewGroup) window.findViewById(android.R.id.content);
        View child = container.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fit);
        }
    }

    private static boolean hasHuaweiEmui() {
        File buildProp = new File(Environment.getRootDirectory(), "build.prop");
        if (buildProp.exists()) {
            Properties properties = new Properties();
            FileInputStream in = null;
            try {
                in = new FileInputStream(buildProp);
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A failed load is only printed, so the lookup then runs on an empty or partly filled
            // table.
            return properties.containsKey("ro.build.hw_emui_api_level");
        }
        return false;
    }

    public static void setActivityStatusBarColor(Activity activity, int color, boolean content) {
        setWindowStatusBarColor(activity.getWindow(), color, content);
    }

    public static void setWindowStatusBarColor(Window window, int color, boolean content) {
        // Fullscreen windows keep their bar untouched, whatever StatusBarConfig says.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
            return;
        }
        if (!StatusBarConfig.disabled) {
            impl.setColor(window, color);
            StatusBarStyle.apply(window, content);
        }
    }
}
