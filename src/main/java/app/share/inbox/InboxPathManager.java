package app.share.inbox;

import app.webshare.WebShareSdk;
import app.storage.PathManager;

import java.io.File;

/**
 * Manages the inbox folder hierarchy for received files, providing
 * paths for each known file type (apk, mp3, doc, png, xyz, mp4, zip).
 */
public class InboxPathManager {
    private static final String tag = "a";
    private static InboxPathManager instance;
    private InboxFolderListener folderListener;

    public interface InboxFolderListener {
        String resolveFolder(String extension);
    }

    private InboxPathManager() {
    }

    private static String getFilesRoot() {
        String path = WebShareSdk.getInstance().getApplication().getFilesDir().getPath();
        ensureDirectory(path);
        return path;
    }

    public static String getConfiguredRoot() {
        return PathManager.getInstance().getRootPath();
    }

    public static InboxPathManager getInstance() {
        if (instance == null) {
            synchronized (InboxPathManager.class) {
                // There is no second null check inside the lock, so concurrent first calls can
                // create separate instances.
                instance = new InboxPathManager();
            }
        }
        return instance;
    }

    public static String getWebShareRoot() {
        String str = getFilesRoot() + File.separator + "webshareroot";
        ensureDirectory(str);
        return str;
    }

    private static String ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The mkdirs() result is ignored, so the returned path may not exist.
            dir.mkdirs();
        }
        return path;
    }

    public String getApkPath() {
        // The sample filename only carries the extension that the listener uses to choose a
        // folder.
        return resolveInboxPath("abc.apk");
    }

    public String getMp3Path() {
        return resolveInboxPath("abc.mp3");
    }

    public String getDocPath() {
        return resolveInboxPath("abc.doc");
    }

    /**
     * Resolves the folder path for the given filename using the configured
     * {@link InboxFolderListener}.
     *
     * @param s the filename whose path should be resolved
     * @return the folder path, ensured to exist
     */
    public String resolveInboxPath(String s) {
        String path;
        if (this.folderListener == null) {
            // setInboxFolderListener() must be called before any path getter; otherwise this
            // throws.
            throw new IllegalArgumentException(tag + " getInboxPath(), must invoke setInboxFolderListener() first.");
        }
        path = this.folderListener.resolveFolder(s);
        ensureDirectory(path);
        return path;
    }

    public String getPngPath() {
        return resolveInboxPath("abc.png");
    }

    public String getXyzPath() {
        return resolveInboxPath("abc.xyz");
    }

    public String getMp4Path() {
        return resolveInboxPath("abc.mp4");
    }

    public String getZipPath() {
        return resolveInboxPath("abc.zip");
    }

    public void setInboxFolderListener(InboxFolderListener listener) {
        this.folderListener = listener;
    }
}
