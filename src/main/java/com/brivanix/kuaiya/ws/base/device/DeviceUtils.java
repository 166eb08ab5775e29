package com.brivanix.kuaiya.ws.base.device;

import android.content.Context;
import android.os.Build;

import app.device.SystemServices;

public class DeviceUtils {

    /**
     * Window.setStatusBarColor exists from Lollipop on.
     */
    public static boolean canSetStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLowRamDevice(Context context) {
        return SystemServices.isLowRamDevice(context);
    }
}
