/*
 * Orders files largest first by FileUtils.getFileSize and uses the default locale's Collator on
 * names to break ties. Example: sizes 5 and 3 give -1, so the 5-byte file comes first. Both sizes
 * are recomputed on every comparison, so a sort calls getFileSize many times per file.
 */
package app.file.sort;

import app.cache.dirs.FileUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

public class FileSizeComparator implements Comparator<File> {

    private Collator collator;

    public FileSizeComparator() {
        collator = Collator.getInstance();
    }

    @Override
    public int compare(File cachedFile, File newFile) {
        long cachedFileSize = FileUtils.getFileSize(cachedFile);
        long newFileSize = FileUtils.getFileSize(newFile);
        if (cachedFileSize > newFileSize) {
            return -1;
        } else if (cachedFileSize < newFileSize) {
            return 1;
        } else {
            return collator.compare(cachedFile.getName(), newFile.getName());
        }
    }
}
