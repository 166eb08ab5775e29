/*
 * Maps a file to a category name by turning the integer code from FileUtils.getFileType into a
 * fixed string.
 */
package app.feature;

import java.io.File;

import app.cache.dirs.FileUtils;

public class FileTypeUtils {
    public static String getCategoryByPath(String path) {
        try {
            // type codes returned by FileUtils.getFileType
            int type = FileUtils.getFileType(path);
            // Codes outside 1 to 7 fall to "other". Any exception from the lookup also yields
            // "other", so the method never returns null.
            switch (type) {
                case 1:
                    return "image";
                case 2:
                    return "audio";
                case 3:
                    return "video";
                case 4:
                    return "apk";
                case 5:
                    return "zip";
                case 6:
                    return "document";
                case 7:
                    return "folder";
                default:
                    return "other";
            }
        }catch (Exception e) {
            e.printStackTrace();
            return "other";
        }
    }

    /**
     * Uses the absolute path, so a relative File is resolved against the working directory first.
     */
    public static String getCategory(File f){
        return getCategoryByPath(f.getAbsolutePath());
    }
}
