package com.brivanix.kuaiya.ws.component.file.media.image.sort;

import java.io.File;
import java.util.Comparator;

public final class DirectoryComparators {

    /**
     * 0 sorts folders by name, 1 by their latest image, 2 by image count; any other type puts
     * known app folders first, each group by its latest image.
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
