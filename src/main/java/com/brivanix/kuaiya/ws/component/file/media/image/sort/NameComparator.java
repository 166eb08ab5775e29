/*
 * Orders folders by collated name for the default locale; only when names collate equal does the
 * FileUtils.countFiles count decide, larger first.
 */
package com.brivanix.kuaiya.ws.component.file.media.image.sort;

import app.layout.AndroidVersion;
import app.cache.dirs.FileUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

class NameComparator implements Comparator<File> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(File L, File R) {
        int result = collator.compare(L.getName(), R.getName());
        if (result == 0) {
            int lSize = FileUtils.countFiles(L, 1);
            int rSize = FileUtils.countFiles(R, 1);
            // Both branches agree: counts 2 and 7 give Long.compare(7, 2) = 1, which puts the
            // right folder first, and equal counts return 0.
            if (AndroidVersion.isAtLeastKitKat()) {
                result = Long.compare(rSize, lSize);
            } else if (lSize < rSize) {
                result = 1;
            } else if (lSize > rSize) {
                result = -1;
            } else {
                result = 0;
            }
            return result;
        } else {
            return result;
        }
    }
}
