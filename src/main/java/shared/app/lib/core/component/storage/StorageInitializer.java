package shared.app.lib.core.component.storage;

import android.app.Application;

import app.storage.PathManager;
import app.storage.StorageVolumes;

/**
 * Storage setup at start, run off the main thread: reads the storage volumes once and creates the
 * app's folders.
 */
public class StorageInitializer {
    public void init(Application application) {
        StorageVolumes.getInstance();
        PathManager paths = PathManager.getInstance();
        paths.getPictureDir();
        paths.getVideoDir();
        paths.getMusicDir();
        paths.getDocDir();
        paths.getApkDir();
        paths.getArchiveDir();
        paths.getOtherDir();
        paths.getGifDir();
        paths.getImageDir();
        paths.getUnzipPath();
    }
}
