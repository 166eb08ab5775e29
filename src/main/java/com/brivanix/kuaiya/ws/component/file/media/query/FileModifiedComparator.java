/*
 * Orders files newest first, with camera files placed ahead of all other files. Each file's time
 * is the lastModified of the file that FileUtils.findFirstFile returns for it, or 0 when it
 * returns none. Files with equal times are ordered by comparing their names with a locale
 * collator.
 */
package com.brivanix.kuaiya.ws.component.file.media.query;

import app.layout.AndroidVersion;

import app.cache.dirs.FileUtils;

import com.brivanix.kuaiya.ws.component.file.media.MediaPaths;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

public class FileModifiedComparator
        implements Comparator<File> {
    private Collator collator;

    public FileModifiedComparator() {
        this.collator = Collator.getInstance();
    }

    @Override
    public int compare(File file, File file2) {
        long l = 0L;
        // A camera file wins over a non-camera file before any time is read; two camera files
        // are ordered by time and name like any others.
        boolean isCamera = MediaPaths.isCameraFile(file);
        boolean isCamera2 = MediaPaths.isCameraFile(file2);
        if (isCamera && !isCamera2) {
            return -1;
        }
        if (isCamera2 && !isCamera) {
            return 1;
        }
        // The arguments 3 and 1 are passed to FileUtils as given. A file with nothing found reads
        // as time 0, so it sorts after every file that has a positive time.
        File firstFile = FileUtils.findFirstFile(file, 3, 1);
        File firstFile2 = FileUtils.findFirstFile(file2, 3, 1);
        long l2 = firstFile != null ? firstFile.lastModified() : 0L;
        if (firstFile2 != null) {
            l = firstFile2.lastModified();
        }
        if (l2 == l) {
            int n = this.collator.compare(file.getName(), file2.getName());
            return n;
        }
        // Both branches put the newer file first. For example, times 200 for file and 100 for
        // file2 give Long.compare(100, 200) = -1, the same result the l2 > l check returns.
        if (AndroidVersion.isKitKatOrLater()) {
            return Long.compare(l, l2);
        }
        if (l2 > l) {
            return -1;
        }
        if (l2 < l) {
            return 1;
        }
        return 0;
    }
}
