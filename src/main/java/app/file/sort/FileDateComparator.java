/*
 * Orders files newest first by last-modified time and uses the default locale's Collator on names
 * to break ties. Example: times 2000 and 1000 give -1, so the file modified at 2000 sorts first.
 * lastModified returns 0 for a missing file, so such files sort last.
 */
package app.file.sort;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

public class FileDateComparator implements Comparator<File> {

    private Collator collator;

    public FileDateComparator() {
        collator = Collator.getInstance();
    }

    @Override
    public int compare(File cachedFile, File newFile) {
        long cachedLastModified = cachedFile.lastModified();
        long newLastModified = newFile.lastModified();
        if (cachedLastModified > newLastModified) {
            return -1;
        } else if (cachedLastModified < newLastModified) {
            return 1;
        } else {
            return collator.compare(cachedFile.getName(), newFile.getName());
        }
    }
}
