package com.brivanix.kuaiya.ws.base.device;

import app.layout.ScreenUtils;

public class DensityUtils {

    public static int dpToPx(int dp) {
        return ScreenUtils.dp2px(dp);
    }
}
