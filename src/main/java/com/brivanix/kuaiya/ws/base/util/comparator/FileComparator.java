package com.brivanix.kuaiya.ws.base.util.comparator;

import app.file.sort.FileSizeComparator;

import java.io.File;

/**
 * Largest first, then by name.
 */
public class FileComparator extends FileSizeComparator {
    public int compareFiles(File lhs, File rhs) {
        return compare(lhs, rhs);
    }
}
