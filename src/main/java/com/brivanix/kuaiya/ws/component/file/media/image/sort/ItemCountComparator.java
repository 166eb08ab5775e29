/*
 * Orders folders by the file count that FileUtils.countFiles reports, largest first, and breaks
 * equal counts by collated folder name.
 */
package com.brivanix.kuaiya.ws.component.file.media.image.sort;

import app.layout.AndroidVersion;
import app.cache.dirs.FileUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

class ItemCountComparator implements Comparator<File> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(File L, File R) {
        int lSize = FileUtils.countFiles(L, 1);
        int rSize = FileUtils.countFiles(R, 1);
        if (lSize == rSize) {
            return collator.compare(L.getName(), R.getName());
        }
        // Both branches give the same order: counts 5 against 3 yield -1 through Long.compare(3,
        // 5), so the larger folder leads.
        if (AndroidVersion.isAtLeastKitKat()) {
            return Long.compare(rSize, lSize);
        } else if (lSize > rSize) {
            return -1;
        } else if (lSize < rSize) {
            return 1;
        } else {
            return 0;
        }
    }
}
