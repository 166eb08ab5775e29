/*
 * Maps a file URI or a media-store image URI to a filesystem path. It returns an empty string for
 * other URIs or on any failure. getFilePath chooses by scheme and hands content URIs to
 * queryDataPath, which reads the DATA column of the first row.
 */
package app.uri;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.AppContext;

public class UriUtils {

    public static String queryDataPath(final Uri uri) {
        String filePath = "";
        Cursor cursor = null;
        try {
            Context ctx = AppContext.getInstance().getContext();
            cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null,
                    null);
            if (cursor != null) {
                // With no rows, getString below throws, and the catch leaves filePath as the empty
                // string.
                cursor.moveToFirst();
                filePath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    public static String getFilePath(final Uri uri) {
        String path = "";
        if (uri != null) {
            try {
                if (TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_FILE)) {
                    path = uri.getPath();
                } else if (TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)
                        && uri.getPath().contains("/images/media")) {
                    path = queryDataPath(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }
}
