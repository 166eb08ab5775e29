package app.file.uri;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;

import java.io.File;

public class FileUriUtils {
    // The media collection a share type is looked up in: images (1), audio (2), video (3); null otherwise.
    public static Uri getUriType(int type) {
        switch (type) {
            case 1:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case 2:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            case 3:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            default:
                return null;
        }
    }

    // The file's row in the media collection when it has one, else the app's file uri for it.
    public static Uri getShareUri(Context context, Uri collection, File file) {
        if (collection != null) {
            Cursor cursor = context.getContentResolver().query(collection, new String[]{BaseColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return ContentUris.withAppendedId(collection, cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return WsFileProvider.Companion.getUriForFile(context, file);
    }
}
