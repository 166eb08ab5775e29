package com.brivanix.kuaiya.ws.component.file.media.image.sort;

import java.io.File;
import java.util.Comparator;

public final class DirectoryComparators {

    /**
     * Folder orders: 0 by name, 1 by newest image, 2 by image count; any other type uses the
     * fixed priority of known folders (camera, screenshots, the app's images, chat apps...).
     */
    public static Comparator<File> getComparator(int type) {
        if (type == 0) {
            return new NameComparator();
        } else if (type == 1) {
            return new LatestModifiedComparator();
        } else if (type == 2) {
            return new ItemCountComparator();
        } else {
            return new DirectoryComparator();
        }
    }
}
