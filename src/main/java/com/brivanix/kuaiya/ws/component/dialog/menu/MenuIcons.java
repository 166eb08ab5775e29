/*
 * Maps a menu tag string to its icon and title resources. getIcon tints the vector drawable chosen
 * by getIconRes with the black_700 color, and getTitleRes picks a string resource; both switch on
 * the same set of tags. Unknown tags fall back to the open icon and the detail title. The
 * placeholder tag "null" yields -1 from both lookups.
 */
package com.brivanix.kuaiya.ws.component.dialog.menu;

import com.brivanix.kuaiya.recorder.R;

import android.graphics.drawable.Drawable;

import app.res.drawable.DrawableIds;
import app.drawable2.StateDrawables;

public final class MenuIcons {
    /**
     * The adapter calls this only for real tags, because bind checks for the placeholder first, so
     * the -1 icon resource is never requested from there.
     */
    public static Drawable getIcon(final String tag) {
        return StateDrawables.createTintedVector(getIconRes(tag), R.color.black_700);
    }
    private static int getIconRes(final String tag) {
        // A switch on a String calls its hashCode, so a null tag throws NullPointerException,
        // while the string "null" is an ordinary case.
        switch (tag) {
            case "search":
                return DrawableIds.vc_comm_search;
            case "rename":
                return DrawableIds.vc_comm_rename;
            case "share":
                return DrawableIds.vc_comm_share;
            case "delete":
                return DrawableIds.vc_comm_delete;
            case "send":
                return DrawableIds.vc_comm_send;
            case "copy":
                return DrawableIds.vc_comm_copy;
            case "zip":
                return DrawableIds.vc_comm_zip_file;
            case "unzip":
                return DrawableIds.vc_comm_unzip_file;
            case "install":
                return DrawableIds.vc_comm_apk;
            // Uninstall reuses the delete icon, as does delete_record below, while each keeps its
            // own title.
            case "uninstall":
                return DrawableIds.vc_comm_delete;
            case "open":
                return DrawableIds.vc_comm_open;
            case "print":
                return DrawableIds.vc_comm_print;
            case "qr_share":
                return DrawableIds.vc_comm_qrcode;
            case "blue_tooth_send":
                return DrawableIds.vc_comm_bluetooth;
            case "detail":
                return DrawableIds.vc_comm_detail;
            case "null":
                return -1;
            case "delete_record":
                return DrawableIds.vc_comm_delete;
            // Any tag not listed, such as a misspelt one, still gets the open icon instead of
            // failing.
            default:
                return DrawableIds.vc_comm_open;
        }
    }
    /**
     * Returns a string resource id for the tag; the adapter treats the -1 placeholder result as
     * having no title.
     */
    public static int getTitleRes(final String tag) {
        switch (tag) {
            case "search":
                return R.string.comm_search;
            case "rename":
                return R.string.comm_rename;
            case "share":
                return R.string.comm_share;
            case "delete":
                return R.string.comm_delete;
            case "send":
                return R.string.comm_send;
            case "copy":
                return R.string.comm_copy;
            case "zip":
                return R.string.comm_zip;
            case "unzip":
                return R.string.comm_unzip;
            case "install":
                return R.string.comm_apk_install;
            case "uninstall":
                return R.string.comm_app_uninstall;
            case "open":
                return R.string.comm_open;
            case "print":
                return R.string.comm_print;
            case "qr_share":
                return R.string.comm_qrshare;
            case "blue_tooth_send":
                return R.string.comm_bluetooth_send;
            case "detail":
                return R.string.comm_detail;
            case "null":
                return -1;
            case "delete_record":
                return R.string.sendrecord_delete_record;
            // Unknown tags are titled with the detail string while showing the open icon.
            default:
                return R.string.comm_detail;
        }
    }
}
