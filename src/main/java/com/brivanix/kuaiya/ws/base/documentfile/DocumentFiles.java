/*
 * Chooses the File implementation for a path: a plain File unless tree access is supported on this
 * API level and the path lies outside /data and the primary external storage root. In that case
 * the canonical path is looked up among the removable volumes, and a DmTreeDocumentFile is
 * returned when one matches.
 */
package com.brivanix.kuaiya.ws.base.documentfile;

import java.io.File;

public class DocumentFiles {

    public static File createFile(String fullPath) {
        File file = new File(fullPath);
        if (!SdcardVolume.treeUriSupported) {
            return file;
        }
        if (fullPath.startsWith("/data")) {
            return file;
        }
        if (fullPath.startsWith(SdcardVolume.externalStorageRoot)) {
            return file;
        }
        String path = SdcardVolume.getCanonicalOrAbsolutePath(file);
        SdcardVolume volume = SdcardVolume.fromPath(path);
        return volume != null ? new DmTreeDocumentFile(path, volume) : file;
    }

    public static File createFileWithParent(String parent, String child) {
        File file = new File(parent, child);
        if (!SdcardVolume.treeUriSupported) {
            return file;
        }
        // The prefix checks use the parent string, while the volume lookup uses the canonical path
        // of the joined file.
        if (parent.startsWith("/data")) {
            return file;
        }
        if (parent.startsWith(SdcardVolume.externalStorageRoot)) {
            return file;
        }
        String path = SdcardVolume.getCanonicalOrAbsolutePath(file);
        SdcardVolume volume = SdcardVolume.fromPath(path);
        return volume != null ? new DmTreeDocumentFile(path, volume) : file;
    }
}
