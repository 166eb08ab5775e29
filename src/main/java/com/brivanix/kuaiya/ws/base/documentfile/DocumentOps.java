/*
 * Thin wrappers over DocumentsContract's create and rename calls that use the context's
 * ContentResolver; any exception is printed and turned into a null result, so callers test for
 * null instead of catching.
 */
package com.brivanix.kuaiya.ws.base.documentfile;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

@TargetApi(21)
class DocumentOps {
    public static Uri createFolder(Context context, Uri parent, String name) {
        // Creating a document with the directory MIME type makes a folder.
        return createDocument(context, parent, "vnd.android.document/directory", name);
    }

    public static Uri createDocument(Context context, Uri parent, String mimeType, String name) {
        try {
            return DocumentsContract.createDocument(context.getContentResolver(), parent, mimeType, name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the document URI after the rename, which may differ from child, or null on failure.
     */
    public static Uri renameDocument(Context context, Uri child, String newName) {
        try {
            return DocumentsContract.renameDocument(context.getContentResolver(), child, newName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
