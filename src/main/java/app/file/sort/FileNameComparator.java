/*
 * Orders files by name using the default locale's Collator. Only when two names are exactly equal
 * does it look further. Two files or two directories with the same name are then ordered newest
 * first, and for a file paired with a directory the file comes first.
 */
package app.file.sort;

import app.layout.AndroidVersion;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

public class FileNameComparator implements Comparator<File> {
    
    private Collator collator;

    public FileNameComparator() {
        collator = Collator.getInstance();
    }

    @Override
    public int compare(File cachedFile, File newFile) {
        // This is exact String.equals, not collator equality, so names the collator treats as
        // equal still go straight to the final collator comparison.
        if (cachedFile.getName().equals(newFile.getName())) {//相同的文件名
            if (cachedFile.isDirectory() && newFile.isDirectory() || !cachedFile.isDirectory() && !newFile.isDirectory()) {//两个文件夹或者两个文件
                long cachedLastModified = cachedFile.lastModified();
                long newLastModified = newFile.lastModified();
                long timeDiff = cachedLastModified - newLastModified;
                // Both branches give the same newest-first order: Long.compare(new, cached) is
                // used from KitKat on, and a manual sign check otherwise. Example: cached 2000 and
                // new 1000 yield -1 either way, so the cached file comes first.
                if (AndroidVersion.isAtLeastKitKat()) {
                    return Long.compare(newLastModified, cachedLastModified);
                } else {
                    if (timeDiff > 0) {
                        return -1;
                    } else if (timeDiff < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            } else {//一个文件夹和一个文件,文件优先
                // If newFile is the directory, -1 puts the cached file first. If cachedFile is the
                // directory, 1 puts the new file first.
                if (newFile.isDirectory()) {
                    return -1;
                } else {
                    if (cachedFile.isDirectory()) {
                        return 1;
                    }
                }
            }
        }
        return collator.compare(cachedFile.getName(), newFile.getName());
    }
}
