/*
 * Builds lists of image folders and image files from the platform media store. Folder lists start
 * from the parent directories of indexed images and add the app's inbox image folder. They can
 * then drop one camera folder and are sorted with a comparator that DirectoryComparators picks by
 * type. File lists rely on the provider's own sort order instead. Other helpers count image rows
 * and turn a file back into a content URI.
 */
package com.brivanix.kuaiya.ws.component.file.media.image;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.AppContext;
import app.cache.dirs.FileUtils;
import app.storage.PathManager;
import app.filescan.util.MediaStoreQuery;
import app.share.inbox.InboxPathManager;

import com.brivanix.kuaiya.ws.component.file.media.MediaPaths;
import com.brivanix.kuaiya.ws.component.file.media.image.sort.DirectoryComparators;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MediaDirectories {

    /**
     * Adds the inbox image folder only when it is not already listed and FileUtils.hasFilesOfType
     * reports matching files there; File equality compares paths, so a folder already found
     * through the media store is not added twice.
     */
    private static void addStoragePath(ArrayList<File> list) {
        String appPath = InboxPathManager.getInstance().getPngPath();
        File appFile = new File(appPath);

        if (!list.contains(appFile) && FileUtils.hasFilesOfType(appPath, 1)) {
            list.add(appFile);
        }
    }

    /**
     * Adds each subdirectory that FileUtils.listSubDirectories returns for the base storage path
     * unless it is already present; a null or empty result leaves the list unchanged.
     */
    private static void addSubdirectories(ArrayList<File> list) {
        File[] allDirs = FileUtils.listSubDirectories(PathManager.getInstance().getBasePath(), 7);
        if (allDirs != null && allDirs.length > 0) {
            for (File f : allDirs) {
                if (!list.contains(f)) {
                    list.add(f);
                }
            }
        }
    }

    // Drops the first camera directory found in the media directory list.
    private static ArrayList<File> getFilteredDirectories() {
        // getMediaDirectories never lists a folder twice, so removing by value deletes the one
        // matching entry, and the break stops after the first match in MediaPaths.cameraPaths
        // order.
        ArrayList<File> allList = getMediaDirectories();
        for (String pathCamera : MediaPaths.cameraPaths) {
            File file = new File(pathCamera);
            if (allList.contains(file)) {
                allList.remove(file);
                break;
            }
        }
        return allList;
    }

    /**
     * Works like getSortedMediaDirectories, except that the camera folder removed by
     * getFilteredDirectories is left out.
     */
    public static ArrayList<File> getSortedDirectories(int type) {
        ArrayList<File> directories = getFilteredDirectories();
        sortFiles(directories, type);
        return directories;
    }

    public static ArrayList<File> getStorageDirectories() {
        // The list from MediaStoreQuery.getGifFiles is extended in place, so its entries stay
        // ahead of the added subdirectories.
        ArrayList<File> list = MediaStoreQuery.getGifFiles();
        addSubdirectories(list);
        return list;
    }

    public static ArrayList<File> getMediaDirectories() {
        ArrayList<File> list = queryImageDirectories();
        addStoragePath(list);
        return list;
    }

    public static ArrayList<File> getSortedMediaDirectories(int type) {
        ArrayList<File> list = getMediaDirectories();
        sortFiles(list, type);
        return list;
    }

    /**
     * A failure thrown while sorting, whether Exception or Error, is only printed, and the same
     * list object is returned either way.
     */
    private static ArrayList<File> sortFiles(ArrayList<File> list, int type) {
        try {
            Collections.sort(list, DirectoryComparators.getComparator(type));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return list;
    }

    // Collects the parent directories of all visible, non-empty images in the media store.
    private static ArrayList<File> queryImageDirectories() {
        Cursor cursor = null;
        ArrayList<File> directories = new ArrayList<>();
        try {
            cursor = AppContext.getInstance().getContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            null, null, null);
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Rows whose file is missing on disk are skipped, as are hidden or zero-length
                // files, so a folder is listed only if it holds at least one such image.
                while (cursor.moveToNext()) {
                    String imgPath = cursor.getString(dataIndex);
                    File f = new File(imgPath);
                    if (f.exists()) {
                        if (f.isHidden() || f.length() <= 0) {
                            continue;
                        } else {
                            File parentFile = new File(imgPath).getParentFile();
                            // The contains check keeps each folder once, in first-seen order, but
                            // it scans the whole list for every row.
                            if (!directories.contains(parentFile)) {
                                directories.add(parentFile);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return directories;
    }

    /**
     * sorType 0 sorts by title ascending, 1 by modification date newest first and 2 by size
     * largest first; any other value passes a null order.
     */
    public static ArrayList<File> queryImageFiles(int sorType) {
        String sortOrder = getSortOrder(sorType);
        return queryImageFilesWithOrder(sortOrder);
    }

    private static ArrayList<File> queryImageFilesWithOrder(String sortOrder) {
        Cursor cursor = null;
        ArrayList<File> imageFiles = new ArrayList<>();
        try {
            cursor = AppContext.getInstance().getContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            null, null, sortOrder);
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String imgPath = cursor.getString(dataIndex);
                    File f = new File(imgPath);
                    // Unlike the folder query, this keeps hidden and empty files and drops only
                    // paths that are missing from disk.
                    if (f.exists()) {
                        imageFiles.add(f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageFiles;
    }

    private static String getSortOrder(int sortType) {
        switch (sortType) {
            case 0:
                return MediaStore.Images.Media.TITLE + " ASC";
            case 1:
                return MediaStore.Images.Media.DATE_MODIFIED + " DESC";
            case 2:
                return MediaStore.Images.Media.SIZE + " DESC";
        }
        // With a null sort order the provider uses its default order.
        return null;
    }

    /**
     * Counts every image row, including rows whose files have been deleted, because no existence
     * check is made; a failure leaves the count at 0.
     */
    public static int countImages() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = AppContext.getInstance().getContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public static Uri getImageUri(File imageFile) {
        Cursor cursor = null;
        Uri uri = null;
        // The query runs outside any try block, so an exception from it reaches the caller.
        cursor = AppContext.getInstance().getContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        "_data = ?",
                        new String[]{imageFile.getAbsolutePath()},
                        null);
        if (cursor != null) {
            // When no row matches the path, moveToFirst returns false and reading the id throws,
            // which the empty catch turns into a null result.
            cursor.moveToFirst();
            try {
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                long id = cursor.getLong(idIndex);
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                uri = ContentUris.withAppendedId(baseUri, id);
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
        return uri;
    }

}
