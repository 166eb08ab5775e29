package com.brivanix.kuaiya.ws.component.file.media.query;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.filescan.util.MediaStoreQuery;

import app.file.filter.FilterFactory;

import app.AppContext;

import app.cache.dirs.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VideoMediaQuery {

    private static ArrayList<File> getMediaFiles() {
        // Every public query except searchVideos and queryVideoPaths starts from this media-store
        // list.
        return MediaStoreQuery.getFilesByKind(3);
    }

    /**
     * Get content Uri of a video file
     */
    public static Uri getMediaUri(File file) {
        Uri uri = null;
        // Matches on the exact absolute path, so a path spelled differently from the stored one
        // finds nothing.
        Cursor localCursor = AppContext.getInstance().getContext().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media._ID},
                        MediaStore.Video.Media.DATA + " = ?", new String[]{file.getAbsolutePath()},
                        null);
        if (localCursor != null) {
            // On an empty cursor getLong throws, the catch absorbs it, and the method returns
            // null.
            localCursor.moveToFirst();
            try {
                long id = localCursor.getLong(localCursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            } catch (Exception ignore) {
            } finally {
                localCursor.close();
            }
        }
        return uri;
    }

    /**
     * Get videos by sort type
     */
    public static ArrayList<File> getSortedVideos(int sortType) {
        // sort by date
        if (sortType == 1) {
            // Date order uses FileModifiedComparator, not the DATE_MODIFIED column, so camera
            // files come first.
            return FileUtils.sortWithComparator(getMediaFiles(), new FileModifiedComparator());
        }
        return FileUtils.sortByType(getMediaFiles(), sortType);
    }

    /**
     * Get all videos from the media store by sort type
     */
    public static ArrayList<File> getAllSortedVideos(int sortType) {
        // Passing -1 gives a null sort order, leaving the order to the provider before the sort
        // below.
        ArrayList<File> videos = queryVideoPaths(-1);
        // sort by date
        if (sortType == 1) {
            return FileUtils.sortWithComparator(videos, new FileModifiedComparator());
        }
        return FileUtils.sortByType(videos, sortType);
    }

    /**
     * Get all video files from the folders of the media files
     */
    public static ArrayList<File> getAllVideos() {
        // Scans every parent folder of a known video, so videos that are on disk but not in the
        // media store are included too.
        ArrayList<File> dirs = FileUtils.getParentDirs(getMediaFiles());
        ArrayList<File> result = new ArrayList<File>();
        for (File dir : dirs) {
            File[] videos = FileUtils.listFilesOfType(dir, 3);
            if (videos != null && videos.length > 0) {
                Collections.addAll(result, videos);
            }
        }
        return result;
    }

    /**
     * Folders holding the media files, sorted like getSortedVideos
     */
    public static ArrayList<File> getVideoFolders(int sortType) {
        return sortFiles(FileUtils.getParentDirs(getMediaFiles()), sortType);
    }

    /**
     * Folders of the media store's video table, in the order of queryVideoPaths; folders that
     * getVideoFolders finds and this does not are the other videos
     */
    public static ArrayList<File> getMediaVideoFolders(int sortType) {
        return FileUtils.getParentDirs(queryVideoPaths(sortType));
    }

    /**
     * Videos directly inside a folder, by sort type
     */
    public static ArrayList<File> getVideosInFolder(String folderPath, int sortType) {
        ArrayList<File> videos = new ArrayList<File>();
        File[] files = FileUtils.listFilesOfType(new File(folderPath), 3);
        if (files != null) {
            Collections.addAll(videos, files);
        }
        return sortFiles(videos, sortType);
    }

    private static ArrayList<File> sortFiles(ArrayList<File> files, int sortType) {
        if (sortType == 1) {
            return FileUtils.sortWithComparator(files, new FileModifiedComparator());
        }
        return FileUtils.sortByType(files, sortType);
    }

    /**
     * Get videos by search keyword and sort type from file system
     */
    public static ArrayList<File> searchVideos(String keyword, int sortType) {
        return FileUtils.searchFiles(keyword, 3, sortType);
    }

    /**
     * Query existing video files from the media store in the given sort type
     */
    public static ArrayList<File> queryVideoPaths(int sortType) {
        return queryPaths(getSortOrder(sortType));
    }

    /**
     * Returns only paths that still exist on disk. On any error the list holds the rows read so
     * far, possibly none.
     */
    private static ArrayList<File> queryPaths(String sortOrder) {
        ArrayList<File> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppContext.getInstance().getContext().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaStore.Video.Media.DATA},
                            null, null, sortOrder);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(column_index);
                    File file = new File(filePath);
                    // Media-store rows can outlive their files; those rows are dropped here.
                    if (file.exists()) {
                        files.add(file);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    /**
     * Get video file count from file system
     */
    public static int countVideos() {
        // Counts the same folders getAllVideos lists. A folder that fails to list adds nothing
        // and does not stop the count.
        ArrayList<File> dirs = FileUtils.getParentDirs(getMediaFiles());
        int count = 0;
        for (File dir : dirs) {
            if (dir != null && dir.isDirectory()) {
                try {
                    String[] videos = dir.list(FilterFactory.createFilter(2));
                    if (videos != null) {
                        count += videos.length;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }


    /**
     * Get sort order by sort type
     */
    private static String getSortOrder(int sortType) {
        switch (sortType) {
            case 0:
                return MediaStore.Video.Media.TITLE + " ASC";
            case 1:
                return MediaStore.Video.Media.DATE_MODIFIED + " DESC";
            case 2:
                return MediaStore.Video.Media.SIZE + " DESC";
        }
        // Any other sort type gives null, which leaves the order to the provider.
        return null;
    }

}
