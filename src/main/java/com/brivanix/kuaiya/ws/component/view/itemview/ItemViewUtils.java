/*
 * Shared helpers for ItemView, SelectItemView and SwitchItemView that map an integer row type to a
 * height margin, a card background and top-line visibility. Type values are read from integer
 * config resources on every call and compared in order, so a type that matches none of them falls
 * through to the last branch.
 */
package com.brivanix.kuaiya.ws.component.view.itemview;

import com.brivanix.kuaiya.recorder.R;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.layout.ScreenUtils;
import app.resource.ResourceUtil;
import app.res.drawable.ConfigIds;
import app.res.drawable.DrawableIds;

public class ItemViewUtils {

    /**
     * get margin for {@link com.brivanix.kuaiya.ws.component.view.itemview.ItemView}
     * {@link com.brivanix.kuaiya.ws.component.view.itemview.SelectItemView}
     * {@link com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView}
     *
     * @param type
     * @return
     */
    public static int getMarginForType(int type) {
        Resources res = ResourceUtil.getResources();
        // Middle rows add no margin, top and bottom rows add 4dp, and every other type, single
        // included, adds 6dp. For example, a top row at density 3 gets 12px.
        if (type == res.getInteger(ConfigIds.itemview_list_middle)) {
            return 0;
        } else if (type == res.getInteger(ConfigIds.itemview_list_top) ||
                type == res.getInteger(ConfigIds.itemview_list_bottom)) {
            return ScreenUtils.dp2px(4);
        } else {
            return ScreenUtils.dp2px(6);
        }
    }

    /**
     * switch different background for item view
     *
     * @param view
     * @param type
     */
    public static void setBackgroundForType(View view, int type) {
        // background for different type of item view
        int backgroundId = 0;
        Resources res = ResourceUtil.getResources();
        if (type == res.getInteger(ConfigIds.itemview_single)) {
            backgroundId = DrawableIds.comm_card_single_bg;
        } else if (type == res.getInteger(ConfigIds.itemview_list_top)) {
            backgroundId = DrawableIds.comm_card_top_bg;
        } else if (type == res.getInteger(ConfigIds.itemview_list_middle)) {
            backgroundId = DrawableIds.comm_card_middle_bg;
        } else if (type == res.getInteger(ConfigIds.itemview_list_bottom)) {
            backgroundId = DrawableIds.comm_card_bottom_bg;
        }
        // A type matching none of the four leaves the view's current background untouched.
        if (backgroundId > 0) {
            view.setBackgroundResource(backgroundId);
        }
    }

    public static void setHeightWithMargin(View view, int height, int type) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // height is in pixels, and the type margin is added on top of it.
        params.height = height + getMarginForType(type);
        view.setLayoutParams(params);
    }

    /**
     * set default height for item view followed by its type
     *
     */
    public static void setHeightForType(View view, int type) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Uses the default row height and ignores any height attribute. It needs layout params,
        // which is why the views call it from onAttachedToWindow.
        params.height = (int) ResourceUtil.getDimensionPixelSize(R.dimen.itemview_height)
                + getMarginForType(type);
        view.setLayoutParams(params);
    }

    public static void setTopLineVisibility(View topLineView, int type) {
        Resources res = ResourceUtil.getResources();
        // Middle and bottom rows show the line that separates them from the row above; top, single
        // and unmatched types hide it.
        if (type == res.getInteger(ConfigIds.itemview_list_middle) ||
                type == res.getInteger(ConfigIds.itemview_list_bottom)) {
            topLineView.setVisibility(View.VISIBLE);
        } else {
            topLineView.setVisibility(View.GONE);
        }
    }
}
