package app.cache.dirs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String path, int size) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        FileUtils.writeString(f, new String(new char[size]).replace('\0', 'x'));
        return f;
    }

    @Test
    public void typesComeFromTheExtensionAndFoldersAreSeven() throws Exception {
        assertEquals(1, FileUtils.getFileType("a/B.JPG"));
        assertEquals(2, FileUtils.getFileType("song.mp3"));
        assertEquals(3, FileUtils.getFileType("clip.mp4"));
        assertEquals(4, FileUtils.getFileType("app.apk"));
        assertEquals(5, FileUtils.getFileType("x.rar"));
        assertEquals(6, FileUtils.getFileType("doc.pdf"));
        assertEquals(0, FileUtils.getFileType("abc.xyz"));
        assertEquals(7, FileUtils.getFileType(tmp.newFolder("pics.jpg")));
        assertTrue(FileUtils.isCancellable(new File("a.zip")));
        assertFalse(FileUtils.isCancellable(new File("a.7z")));
    }

    @Test
    public void namesSplitAtTheLastDotOfTheLastSegment() throws Exception {
        assertEquals("gz", FileUtils.getExtension("dir.v2/a.tar.gz"));
        assertEquals("", FileUtils.getExtension("dir.v2/readme"));
        assertEquals("a.tar", FileUtils.getBaseName(new File("a.tar.gz")));
        File folder = tmp.newFolder("my.folder");
        assertEquals("my.folder", FileUtils.getBaseName(folder));
        assertEquals("", FileUtils.getExtension(folder));
    }

    @Test
    public void mimeTypesServeTheWebPagesAndApks() {
        assertEquals("application/json", FileUtils.getMimeType("json"));
        assertEquals("text/html", FileUtils.getMimeType(new File("index.html")));
        assertEquals("application/vnd.android.package-archive", FileUtils.getMimeType("a.apk"));
        assertEquals("application/octet-stream", FileUtils.getMimeType("abc.qqq"));
    }

    @Test
    public void filtersCountAndSortTheDirectChildren() throws Exception {
        File dir = tmp.newFolder("d");
        file("d/small.jpg", 1);
        file("d/big.png", 30);
        file("d/.hidden.jpg", 5);
        file("d/song.mp3", 2);
        file("d/app.apk", 3);
        file("d/sub/deep.jpg", 4);
        assertEquals(3, FileUtils.countFiles(dir, 1));
        assertEquals(6, FileUtils.countFiles(dir, 0));
        assertEquals(5, FileUtils.countFiles(dir, 8));
        assertEquals(1, FileUtils.countFiles(dir, 7));
        assertEquals(4, FileUtils.listFiles(dir, 10).length);
        assertEquals(1, FileUtils.listFiles(dir, 9).length);
        assertEquals(36, FileUtils.getSize(dir, 1));
        assertEquals(45, FileUtils.getRecursiveSize(dir));
        ArrayList<File> bySize = FileUtils.listFiles(dir, 1, 2);
        assertEquals("big.png", bySize.get(0).getName());
        assertEquals("big.png", FileUtils.getCoverFile(dir, 1, 2).getName());
        assertEquals(4, FileUtils.listFilesInDepth(dir, 1).size());
        assertTrue(FileUtils.exceedsCount(FileUtils.listFilesAsList(dir, 7), 0, 0));
        assertFalse(FileUtils.exceedsCount(FileUtils.listFilesAsList(dir, 7), 1, 0));
    }

    @Test
    public void sizesAreFormattedInBinaryUnits() {
        assertEquals("512B", FileUtils.formatSize(512));
        assertEquals("1.5KB", FileUtils.formatSize(1536));
        assertEquals("10MB", FileUtils.formatSizeSimple(10 * 1024 * 1024));
    }

    @Test
    public void deleteRenameAndCopyWorkOnTheDisk() throws Exception {
        File a = file("x/a.txt", 10);
        file("x/y/b.txt", 3);
        File copy = new File(tmp.getRoot(), "c/copy.txt");
        assertTrue(FileUtils.copyFile(a.getPath(), copy.getPath()));
        assertEquals(FileUtils.readString(a), FileUtils.readString(copy));
        assertFalse(FileUtils.renameTo(a, copy));
        assertTrue(FileUtils.rename(a, new File(tmp.getRoot(), "x/z.txt").getPath()));
        File x = new File(tmp.getRoot(), "x");
        FileUtils.clearDirectory(x.getPath(), false);
        assertTrue(x.exists());
        assertArrayEquals(new String[0], x.list());
        assertTrue(FileUtils.deletePath(new File(tmp.getRoot(), "c").getPath(), false));
        assertFalse(copy.getParentFile().exists());
    }

    @Test
    public void aRangeIsSentFromItsOffset() throws Exception {
        File f = tmp.newFile("r.bin");
        FileUtils.writeString(f, "0123456789");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.writeFileFrom(4, f, out);
        assertEquals("456789", out.toString("UTF-8"));
    }

    @Test
    public void whatsAppFilesAreListedAfreshOnEachLookup() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");
        dir.mkdirs();
        File a = new File(dir, "a.jpg"), b = new File(dir, "b.jpg");
        FileUtils.writeString(a, "a");
        assertEquals(Collections.singletonList(a), WhatsAppDirs.getInstance().getFiles());
        a.delete();
        FileUtils.writeString(b, "b");
        assertEquals(Collections.singletonList(b), WhatsAppDirs.getInstance().getFiles());
    }
}
