/*
 * Represents a media file as a File that also caches its path, size, title and added and modified
 * dates in seconds. An instance is filled either from a MediaStore cursor row or from a File on
 * disk. Both factories fill an instance the caller created, then turn millisecond dates into
 * seconds so the two sources agree. Hashing uses the stored path, and ordering puts newer items
 * first.
 */
package com.brivanix.kuaiya.ws.component.file.media;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.cache.dirs.FileUtils;

import java.io.File;

public class DmMedia extends File {

    private static final long serialVersionUID = 1L;
    public long mSize;
    public long mDateAdded; // Seconds since January 1, 1970 GMT.
    public long mDateModified; // Seconds since January 1, 1970 GMT.
    public String mPath;
    public String mTitle;

    public DmMedia(String path) {
        super(path);

        mPath = path;
        mTitle = "";
    }

    @TargetApi(16)
    public static <T extends DmMedia> T fromCursor(T media, Cursor cursor) {
        try {
            media.mPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        media.mPath = TextUtils.isEmpty(media.mPath) ? "" : media.mPath;

        try {
            media.mSize = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            media.mTitle = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        media.mTitle = TextUtils.isEmpty(media.mTitle) ? "" : media.mTitle;

        try {
            media.mDateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        try {
            media.mDateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        normalizeTimestamps(media);

        return media;
    }

    public static <T extends DmMedia> T fromFile(T media, File file) {
        media.mPath = file.getAbsolutePath();
        media.mSize = file.length();
        media.mTitle = FileUtils.getFileTitle(file);

        // File.lastModified is in milliseconds, so these values usually have 13 digits and are
        // scaled down below. A file that does not exist gives 0, which stays 0.
        media.mDateAdded = file.lastModified();
        media.mDateModified = file.lastModified();

        normalizeTimestamps(media);

        return media;
    }

    /**
     * Treats a value with exactly 13 decimal digits as milliseconds, so 1234567890123 becomes
     * 1234567890. Values of any other length, such as 0 or a 10-digit seconds value, are left
     * unchanged.
     */
    private static void normalizeTimestamps(DmMedia media) {
        // If the date is expressed in milliseconds, scale down to seconds.
        if (String.valueOf(media.mDateAdded).length() == 13) {
            media.mDateAdded /= 1000;
        }
        if (String.valueOf(media.mDateModified).length() == 13) {
            media.mDateModified /= 1000;
        }
    }

    @Override
    public int hashCode() {
        // Only the path feeds the hash, so two items with equal paths hash alike whatever their
        // dates.
        return mPath.hashCode();
    }

    @Override
    public int compareTo(File another) {
        // The argument must be a DmMedia or null, and null sorts after this item.
        DmMedia media = (DmMedia) another;
        if (media == null) {
            return -1;
        }
        if (this == media) {
            return 0;
        }
        // same path
        if (mPath.equals(media.getAbsolutePath())) {
            return 0;
        }
        // newest first, by modified date or else added date
        long d1 = 0;
        long d2 = 0;
        // A modified date of 0 counts as unset, and the added date is used instead. The larger
        // date sorts first: with this at 200 and the other at 100, the result is -1, so this item
        // comes first.
        if (mDateModified == 0) {
            d1 = mDateAdded;
        } else {
            d1 = mDateModified;
        }
        if (media.mDateModified == 0) {
            d2 = media.mDateAdded;
        } else {
            d2 = media.mDateModified;
        }
        // Equal dates compare as 0, so distinct items with the same date keep their relative order.
        return d1 == d2 ? 0 : (d1 < d2 ? 1 : -1);
    }
}
