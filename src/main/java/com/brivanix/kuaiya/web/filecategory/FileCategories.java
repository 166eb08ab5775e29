/*
 * Maps a file-type index (0 to 7, in the order of NAME_RES_IDS) to its display name, icon resource
 * and empty-list messages. Types 0 and 7 get their own wording in the messages, and every other
 * type uses its category name. Any index outside 0 to 7 throws ArrayIndexOutOfBoundsException from
 * the array lookups.
 */
package com.brivanix.kuaiya.web.filecategory;

import android.graphics.drawable.Drawable;

import app.resource.ResourceUtil;
import app.drawable2.StateDrawables;
import androidx.collection.ArrayMap;

import com.brivanix.kuaiya.recorder.R;

// Type indexes: 0 is "all", 4 is "document", 7 is "other".
public class FileCategories {
    private static final int[] NAME_RES_IDS = new int[]{
            R.string.comm_all,
            R.string.comm_image,
            R.string.comm_audio,
            R.string.comm_video,
            R.string.comm_document,
            R.string.comm_archive,
            R.string.comm_apk,
            R.string.comm_other
    };

    @Deprecated
    private static final int[] ICON_RES_IDS = new int[]{
            R.drawable.vc_file_all,
            R.drawable.vc_file_image,
            R.drawable.vc_file_audio,
            R.drawable.vc_file_video,
            R.drawable.vc_file_document,
            R.drawable.vc_file_zip,
            R.drawable.vc_file_apk,
            R.drawable.vc_file_other
    };

    /**
     * Filled only in the static initializer, and only for types 0, 4 and 7.
     */
    private static final ArrayMap<Integer, Drawable> iconCache = new ArrayMap<>();

    static {
        iconCache.put(0, StateDrawables.createVectorDrawable(R.drawable.vc_file_all));
        iconCache.put(4, StateDrawables.createVectorDrawable(R.drawable.vc_file_document));
        iconCache.put(7, StateDrawables.createVectorDrawable(R.drawable.vc_file_other));
    }

    /**
     * For example, type 3 returns the video name, while types 0 and 7 both return the generic
     * comm_file label.
     */
    public static String getCategoryName(int type) {
        return ResourceUtil.getString(type!=0 && type!=7
                ? getNameResId(type) : R.string.comm_file);
    }

    /**
     * Inserts a type-specific name into the inbox_emtpy_desc format string. Type 0 uses the
     * all-files wording, type 7 the other-files wording, and any other type its category name.
     */
    public static String getEmptyDescription(int type) {
        String name;
        if (type == 0) {
            name = ResourceUtil.getString(R.string.inbox_allfiles);
        } else if (type == 7) {
            name = ResourceUtil.getString(R.string.inbox_otherfiles);
        } else {
            name = ResourceUtil.getString(getNameResId(type));
        }
        return String.format(ResourceUtil.getString(R.string.inbox_emtpy_desc), name);
    }

    public static int getIconResId(int type) {
        return ICON_RES_IDS[type];
    }

    /**
     * Follows the same split as getEmptyDescription but fills comm_no_item. Type 0 uses the
     * singular comm_file label and type 7 uses inbox_otherfile.
     */
    public static String getNoItemMessage(int type) {
        String name;
        if (type == 0) {
            name = ResourceUtil.getString(R.string.comm_file);
        } else if (type == 7) {
            name = ResourceUtil.getString(R.string.inbox_otherfile);
        } else {
            name = ResourceUtil.getString(getNameResId(type));
        }
        return String.format(ResourceUtil.getString(R.string.comm_no_item), name);
    }

    public static int getNameResId(int type) {
        return NAME_RES_IDS[type];
    }
}
