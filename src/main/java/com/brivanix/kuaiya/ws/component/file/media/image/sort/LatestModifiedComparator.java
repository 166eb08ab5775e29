/*
 * Orders image folders newest first by the modification time of the file that
 * FileUtils.findLatestFile picks in each. Camera and screenshot folders are first put ahead of all
 * others. Equal times fall back to collated folder name.
 */
package com.brivanix.kuaiya.ws.component.file.media.image.sort;

import app.layout.AndroidVersion;
import app.cache.dirs.FileUtils;
import com.brivanix.kuaiya.ws.component.file.media.MediaPaths;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

class LatestModifiedComparator implements Comparator<File> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(File L, File R) {
        // Camera directories come first, then screenshot directories, before any time comparison;
        // two of the same kind are ordered by time and name like any others.
        boolean lCamera = MediaPaths.isCameraFile(L), rCamera = MediaPaths.isCameraFile(R);
        if (lCamera != rCamera) {
            return lCamera ? -1 : 1;
        }
        boolean lScreenshot = MediaPaths.isScreenshotFile(L), rScreenshot = MediaPaths.isScreenshotFile(R);
        if (lScreenshot != rScreenshot) {
            return lScreenshot ? -1 : 1;
        }
        File LF = FileUtils.findLatestFile(L, 1, 1);
        File RF = FileUtils.findLatestFile(R, 1, 1);
        // A folder in which no file is found keeps time 0, so it sorts after any folder whose
        // latest file has a positive timestamp.
        long LTime = 0;
        long RTime = 0;
        if (LF != null) {
            LTime = LF.lastModified();
        }
        if (RF != null) {
            RTime = RF.lastModified();
        }
        if (LTime == RTime) {
            return collator.compare(L.getName(), R.getName());
        }
        // Either branch puts the larger time first: 200 against 100 gives Long.compare(100, 200) =
        // -1, so the left folder leads.
        if (AndroidVersion.isAtLeastKitKat()) {
            return Long.compare(RTime, LTime);
        } else if (LTime > RTime) {
            return -1;
        } else if (LTime < RTime) {
            return 1;
        } else {
            return 0;
        }
    }
}
