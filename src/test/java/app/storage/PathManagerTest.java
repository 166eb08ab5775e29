package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PathManagerTest {
    @Test
    public void everyFolderIsARealFolderUnderTheRoot() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        PathManager paths = PathManager.getInstance();
        String root = paths.getRootPath();
        List<String> inbox = Arrays.asList(paths.getPictureDir(), paths.getVideoDir(), paths.getMusicDir(),
                paths.getDocDir(), paths.getApkDir(), paths.getArchiveDir(), paths.getOtherDir());
        // each received type has its own folder
        assertEquals(7, new HashSet<>(inbox).size());
        for (String dir : inbox) {
            assertEquals(root, new File(dir).getParent());
            assertTrue(new File(dir).isDirectory());
        }
        // the GIF makers write where the GIF screen reads, the web camera where the camera screen reads
        assertEquals(paths.getGifDir(), paths.getCachePath());
        assertEquals(paths.getGifDir(), paths.getGifCachePath());
        assertEquals(paths.getImageDir(), paths.getPcPath());
        assertEquals(paths.getUnzipPath(), paths.getInboxUnZipPath());
        assertTrue(StoragePaths.getInstance().getApkPath().startsWith(root + File.separator));
    }
}
