package com.brivanix.kuaiya.ws.base.view;

import com.brivanix.kuaiya.recorder.R;

import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

public class TitleViewUtils {

    /**
     * Styles a title bar that sits on a dark background: white texts, no bottom shadow.
     */
    public static void setupTitleView(TitleView titleView) {
        titleView.setTitleColor(R.color.white);
        titleView.setLeftButtonTextColor(R.color.white);
        titleView.hideBottomShadow();
    }
}
