/*
 * Maps an integer code to a FilenameFilter for directory listings such as File.list or
 * File.listFiles. Codes 1 to 7 each pass the name to one FileUtils predicate: image, video, audio,
 * text, HTML, torrent or zip. Code 8 keeps only names that do not start with a dot, and any other
 * code yields null. Each call builds a new anonymous filter, and none of the filters looks at the
 * File argument.
 */
package app.file.filter;

import java.io.File;
import java.io.FilenameFilter;

import app.cache.dirs.FileUtils;

public class FilterFactory {

    /**
     * The order of the cases does not matter, since each code selects exactly one filter. An
     * unknown code such as 0 or 9 returns null, and File.listFiles treats a null filter as
     * accepting every name, so the listing is unfiltered.
     */
    public static FilenameFilter createFilter(int filter) {
        switch (filter) {
            case 1://isImage 图片类型
                return new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        return FileUtils.isImage(name);
                    }
                };
            case 4://isText 文本类型
                return new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        return FileUtils.isText(name);
                    }
                };
            case 8://隐藏类型
                return new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        // Rejects dot-prefixed entries such as ".nomedia" and accepts every other
                        // name, whether it belongs to a file or a directory.
                        return !name.startsWith(".");
                    }
                };
            case 5://isHtml
                return new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        return FileUtils.isHtml(name);
                    }
                };
            case 6://isTorrent
                return new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        return FileUtils.isTorrent(name);
                    }
                };
            case 2://isVideo
                return new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        return FileUtils.isVideo(name);
                    }
                };
            case 3://isAudio
                return new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        return FileUtils.isAudio(name);
                    }
                };
            case 7://isZip
                return new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        return FileUtils.isZip(name);
                    }
                };
            default:
                return null;
        }

    }
}
