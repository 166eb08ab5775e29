/*
 * Maps a sort type to the key logged on sort changes: 0 name, 1 time, 2 size, 3 apkstate, and an
 * empty string otherwise.
 */
package com.brivanix.kuaiya.web.ui.send.media.base;

public class SortOrderUtil {
    public static String getSortKey(int sortType) {
        if (sortType == 0) {
            return "name";
        } else if (sortType == 1) {
            return "time";
        } else if (sortType == 2) {
            return "size";
        } else if (sortType == 3) {
            return "apkstate";
        }
        return "";
    }
}
