/*
 * Maps the integer action codes used by ActionView to a title string, an icon, a label color and
 * two icon tints. Codes 0 and 13 share a blue scheme, code 1 uses indigo, codes 7 and 8 use red,
 * and every other code gets a neutral black scheme. getIconStateList combines the icon with both
 * tints into one drawable that changes with the enabled state.
 */
package com.brivanix.kuaiya.ws.component.view.actionView;

import com.brivanix.kuaiya.recorder.R;

import android.graphics.drawable.StateListDrawable;

import app.res.drawable.DrawableIds;
import app.drawable2.DrawableSource;
import app.drawable2.StateDrawables;

public class ActionResources {

    /**
     * Returns -1 for codes outside 0 to 14, so callers must pass a known code before using the
     * result as a string id.
     */
    public static int getTitleRes(int action) {
        switch (action) {
            case 0:
                return R.string.comm_send;
            case 1:
                return R.string.comm_qrshare;
            case 2:
                return R.string.comm_bluetooth_send;
            case 3:
                return R.string.comm_share;
            case 4:
                return R.string.comm_gif_generate_gif;
            case 5:
                return R.string.comm_zip;
            case 6:
                return R.string.comm_copy;
            case 7:
               return R.string.comm_delete;
            case 8:
                return R.string.sendrecord_delete_record;
            case 9:
                return R.string.comm_detail;
            case 10:
                return R.string.comm_image_local;
            case 11:
                return R.string.comm_capture;
            case 12:
                return R.string.comm_capture_record;
            case 13:
               return R.string.comm_sure;
            case 14:
                return R.string.comm_more;
            default:
                return -1;
        }
    }

    /**
     * Codes 7 and 8 share the delete icon, and codes outside 0 to 14 yield -1.
     */
    private static int getIconRes(int action) {
        switch (action) {
            case 0:
                return DrawableIds.vc_comm_send;
            case 1:
                return DrawableIds.vc_comm_qrcode;
            case 2:
                return DrawableIds.vc_comm_bluetooth;
            case 3:
                return DrawableIds.vc_comm_share;
            case 4:
                return DrawableIds.vc_comm_gif;
            case 5:
                return DrawableIds.vc_comm_zip_file;
            case 6:
                return DrawableIds.vc_comm_copy;
            case 7:
            case 8:
                return DrawableIds.vc_comm_delete;
            case 9:
                return DrawableIds.vc_comm_detail;
            case 10:
                return DrawableIds.vc_comm_image;
            case 11:
                return DrawableIds.vc_comm_camera;
            case 12:
                return DrawableIds.vc_comm_gallery;
            case 13:
                return DrawableIds.vc_select_sure;
            case 14:
                return DrawableIds.vc_comm_more;
            default:
                return -1;
        }
    }

    /**
     * Builds a two-entry state list from the same icon: the lighter tint from getTintColorRes when
     * disabled and the darker one from getTintDarkColorRes otherwise. For code 7 that gives
     * red_200 when disabled and red_500 when enabled.
     */
    static StateListDrawable getIconStateList(int action) {
        int iconRes = getIconRes(action);
        // A state list takes the first matching entry, so the not-enabled entry must come before
        // the empty state set, which matches every state.
        return StateDrawables.createStateList(new DrawableSource[] {
                new DrawableSource(iconRes, getTintColorRes(action), new int[] {-android.R.attr.state_enabled}),
                new DrawableSource(iconRes, getTintDarkColorRes(action), new int[0])});
    }

    /**
     * Returns a color resource that ActionItemView loads as a color state list, grouped the same
     * way as the tints below.
     */
    static int getTextColorRes(int action) {
        switch (action) {
            case 0:
            case 13:
                return R.color.action_itemview_textcolor_send;
            case 1:
                return R.color.action_itemview_textcolor_qrshare;
            case 7:
            case 8:
                return R.color.action_itemview_textcolor_delete;
            default:
                return R.color.action_itemview_textcolor;
        }
    }

    /**
     * Tint for the disabled icon, one shade lighter than getTintDarkColorRes for the same code.
     */
    static int getTintColorRes(int action) {
        switch (action) {
            case 0:
            case 13:
                return R.color.blue_200;
            case 1:
                return R.color.indigo_200;
            case 7:
            case 8:
                return R.color.red_200;
            default:
                return R.color.black_400;
        }
    }

    /**
     * Tint for the enabled icon.
     */
    static int getTintDarkColorRes(int action) {
        switch (action) {
            case 0:
            case 13:
                return R.color.blue_600;
            case 1:
                return R.color.indigo_500;
            case 7:
            case 8:
                return R.color.red_500;
            default:
                return R.color.black_800;
        }
    }
}
