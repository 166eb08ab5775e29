/*
 * Selects a File comparator by a SORT_BY_* constant for name, last-modified date or size,
 * returning a new instance on each call. Any other value returns null, and Collections.sort treats
 * a null comparator as natural ordering, which for File means path order.
 */
package app.file.sort;

import java.io.File;
import java.util.Comparator;

public final class FileComparatorFactory {

    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_DATE = 1;
    public static final int SORT_BY_SIZE = 2;

    public static Comparator<File> create(int type) {
        if (type == SORT_BY_NAME) {
            return new FileNameComparator();
        } else if (type == SORT_BY_DATE) {
            return new FileDateComparator();
        } else if (type == SORT_BY_SIZE) {
            return new FileSizeComparator();
        }
        return null;
    }
}
