/*
 * Finds the device folder for camera photos and the one for screenshots, and tells whether a given
 * file or path is exactly one of those folders. Each lookup walks its candidate list in order,
 * keeps the first entry that exists on disk and caches it in a static field, so later calls skip
 * the disk checks. The public checks compare full path strings against these cached results.
 */
package com.brivanix.kuaiya.ws.component.file.media;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class MediaPaths {

    /**
     * Resolved once when the class loads, and every DCIM-based candidate below is built from it.
     */
    private static final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getAbsolutePath();

    /**
     * Order sets priority, because the first existing entry wins. A device that has both
     * DCIM/Camera and plain DCIM gets DCIM/Camera.
     */
    public static final String[] cameraPaths = new String[] {
            dcimPath + "/Camera",
            dcimPath + "/100ANDRO",
            dcimPath + "/100MEDIA",
            dcimPath + "/100MSDCF",
            "/我的照片",
            "相机/照片",
            "My Pictures",
            dcimPath,
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/相机",
            "/storage/sdcard1/DCIM/Camera"
    };

    private static final String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath();

    /**
     * The Pictures screenshot folder is checked before the one under DCIM.
     */
    private static final String[] screenshotPaths = new String[] {
            picturesPath + "/Screenshots",
            dcimPath + "/Screenshots"
    };

    /**
     * Unset until a lookup finds an existing folder. If none exists, it stays unset and each later
     * call scans the list again.
     */
    private static String cachedCameraPath = "";
    private static String cachedScreenshotPath = "";

    // ---------------- Paths ----------------

    public static String getCameraPath() {
        // The outer check avoids locking once a path is cached. The repeated check inside the lock
        // lets a thread that waited reuse a result another thread has just stored.
        if (TextUtils.isEmpty(cachedCameraPath)) {
            synchronized (MediaPaths.class) {
                if (TextUtils.isEmpty(cachedCameraPath)) {
                    for (String path : cameraPaths) {
                        if (new File(path).exists()) {
                            cachedCameraPath = path;
                            break;
                        }
                    }
                }
            }
        }
        return cachedCameraPath;
    }

    public static String getScreenshotPath() {
        if (TextUtils.isEmpty(cachedScreenshotPath)) {
            synchronized (MediaPaths.class) {
                if (TextUtils.isEmpty(cachedScreenshotPath)) {
                    for (String path : screenshotPaths) {
                        if (new File(path).exists()) {
                            cachedScreenshotPath = path;
                            break;
                        }
                    }
                }
            }
        }
        return cachedScreenshotPath;
    }

    // ---------------- Judge ----------------

    public static boolean isCameraFile(File file) {
        // Matches only the folder path itself, as an exact string. A photo inside DCIM/Camera does
        // not match, and neither does the same folder written in a different form.
        return file != null
                && file.getAbsolutePath().equals(getCameraPath());
    }

    public static boolean isCameraPath(String path) {
        return path != null
                && path.equals(getCameraPath());
    }

    public static boolean isScreenshotFile(File file) {
        return file != null
                && file.getAbsolutePath().equals(getScreenshotPath());
    }

    public static boolean isScreenshotPath(String path) {
        return path != null
                && path.equals(getScreenshotPath());
    }

}
