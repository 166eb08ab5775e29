package app.util;

import app.cache.dirs.FileUtils;

public class FileNameUtils {
    /**
     * Keeps the visible video files of a folder that also holds their thumbnail images.
     */
    public static boolean isAcceptedName(String name) {
        return !name.startsWith(".") && FileUtils.isVideo(name);
    }
}
