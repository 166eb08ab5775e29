package com.brivanix.kuaiya.ws.component.glide.signature;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

/**
 * Builds cache keys for Glide. When a file's path or last-modified time changes, its key changes,
 * so stale thumbnails get reloaded.
 */
public class FileSignature {

    public static Key fromFile(File file) {
        // A null file maps to one shared key.
        if (file == null) return new ObjectKey(0);
        // A missing file reports lastModified 0, so its key depends only on its path.
        String str = file.getAbsolutePath() + file.lastModified();
        return new ObjectKey(str.hashCode());
    }

    public static Key fromPath(String path) {
        return FileSignature.fromFile(new File(path));
    }

}
