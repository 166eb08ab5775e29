package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.AppContext;
import app.cache.dirs.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final int[] result = {-1};
    private final CountDownLatch done = new CountDownLatch(1);

    private void await() throws Exception {
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private File zip(String name, String... entries) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                out.write(e.getBytes());
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void zippingWritesEachSourceOnceUnderAFreeName() throws Exception {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        File a = tmp.newFolder("src", "a");
        FileUtils.writeString(new File(a, "1.txt"), "one");
        FileUtils.writeString(new File(tmp.getRoot(), "src/b.txt"), "two");
        tmp.newFile("out.zip");
        ArchiveRequest request = new ArchiveRequest();
        request.files = new ArrayList<>(Arrays.asList(a, new File(tmp.getRoot(), "src/b.txt"), a));
        request.targetDir = tmp.getRoot().getPath();
        request.name = "out";
        File zipFile = ZipUtils.zipToFile(request, (code, path) -> {
            result[0] = code;
            done.countDown();
        });
        await();
        assertEquals(0, result[0]);
        assertEquals("out_1.zip", zipFile.getName());
        try (ZipFile z = new ZipFile(zipFile)) {
            // the folder given twice is stored twice, the second time under a new name
            assertTrue(z.getEntry("a/1.txt") != null && z.getEntry("a_1/1.txt") != null && z.getEntry("b.txt") != null);
        }
    }

    @Test
    public void extractionGoesIntoAFreshFolderNamedAfterTheArchive() throws Exception {
        File archive = zip("pack.zip", "dir/x.txt", "y.txt");
        tmp.newFolder("out", "pack");
        ArchiveExtractor.startExtraction(archive, new File(tmp.getRoot(), "out").getPath(), true, (code, path) -> {
            result[0] = code;
            done.countDown();
        });
        await();
        assertEquals(0, result[0]);
        File target = new File(tmp.getRoot(), "out/pack_1");
        assertEquals("dir/x.txt", FileUtils.readString(new File(target, "dir/x.txt")));
        assertTrue(new File(target, "y.txt").isFile());
    }

    @Test
    public void anEntryLeavingTheTargetFailsTheExtraction() throws Exception {
        File archive = zip("evil.zip", "../escaped.txt");
        ArchiveExtractor.startExtraction(archive, new File(tmp.getRoot(), "out").getPath(), false, (code, path) -> {
            result[0] = code;
            done.countDown();
        });
        await();
        assertEquals(1, result[0]);
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }

    @Test
    public void aRarThatCannotBeReadFailsTheExtraction() throws Exception {
        // the start of a RAR 5 archive, a format the rar library cannot read
        File bad = new File(tmp.getRoot(), "new.rar");
        FileUtils.writeString(bad, "Rar!\u001a\u0007\u0001\u0000");
        ArchiveExtractor.startExtraction(bad, new File(tmp.getRoot(), "out").getPath(), false, (code, path) -> {
            result[0] = code;
            done.countDown();
        });
        await();
        assertEquals(1, result[0]);
    }
}
