package app.storage;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the primary storage, all under one root. Received files go to one folder
 * per type; every getter creates its folder when missing.
 */
public class PathManager {
    private static PathManager instance;
    private final String rootPath;

    private PathManager() {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WebShare";
    }

    public static synchronized PathManager getInstance() {
        if (instance == null) {
            instance = new PathManager();
        }
        return instance;
    }

    // The next getInstance reads the storage root again.
    public void release() {
        synchronized (PathManager.class) {
            instance = null;
        }
    }

    private String dir(String name) {
        File dir = name.isEmpty() ? new File(rootPath) : new File(rootPath, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getRootPath() {
        return dir("");
    }

    public String getBasePath() {
        return getRootPath();
    }

    public String getDefaultPath() {
        return getRootPath();
    }

    public String getPictureDir() {
        return dir("Image");
    }

    public String getImagePath() {
        return getPictureDir();
    }

    public String getVideoDir() {
        return dir("Video");
    }

    public String getMusicDir() {
        return dir("Music");
    }

    public String getDocDir() {
        return dir("Document");
    }

    public String getApkDir() {
        return dir("App");
    }

    public String getArchiveDir() {
        return dir("Archive");
    }

    public String getOtherDir() {
        return dir("Other");
    }

    // Made GIFs; the GIF screens list this folder.
    public String getGifDir() {
        return dir("Gif");
    }

    public String getGifCachePath() {
        return getGifDir();
    }

    public String getCachePath() {
        return getGifDir();
    }

    // Photos taken by the web camera, from a PC or a phone browser alike; the camera screen lists it.
    public String getImageDir() {
        return dir("Camera");
    }

    public String getPcPath() {
        return getImageDir();
    }

    public String getPhonePath() {
        return getImageDir();
    }

    public String getCaptureDir() {
        return dir(".capture");
    }

    public String getThumbnailDir() {
        return dir(".thumbnail");
    }

    public String getUnzipPath() {
        return dir("Unzip");
    }

    public String getInboxUnZipPath() {
        return getUnzipPath();
    }

    public String getCompressPath() {
        return dir("Compress");
    }

    public String getCrashLogPath() {
        return dir(".log");
    }
}
