package com.brivanix.kuaiya.ws.base.documentfile;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

@TargetApi(21)
class DocumentHelper {
    public static boolean deleteDocument(Context context, Uri uri) {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writable when write access to the uri is granted and the provider lets the document be
     * deleted, written, or (for a folder) take new children.
     */
    public static boolean isWritable(Context context, Uri uri) {
        if (context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_FLAGS}, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return false;
            }
            int flags = cursor.getInt(1);
            if ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
                return true;
            }
            if (DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(0))) {
                return (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0;
            }
            return (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
        } finally {
            cursor.close();
        }
    }
}
