package com.brivanix.kuaiya.web.ui.send.media.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivanix.kuaiya.web.ui.send.media.file.zip.ZipFileLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A send list given picked paths (as a send record reopens them): gone files drop out, then search and sort. */
@RunWith(RobolectricTestRunner.class)
public class SendMediaViewModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, int size, long time) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(time);
        return f;
    }

    private static ArrayList<File> next(ZipFileLoader loader, ArrayList<File> previous) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ArrayList<File> value = loader.getLiveData().getValue();
            if (value != null && value != previous) {
                return value;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("the list did not load");
    }

    @Test
    public void pickedPathsDropGoneFilesAndFollowSearchAndSort() throws Exception {
        File old = write("Old.ZIP", 1, 1_000_000L);
        File big = write("big.rar", 9, 2_000_000L);
        File recent = write("recent.zip", 5, 3_000_000L);
        SendVMInfo info = new SendVMInfo();
        info.selectedPaths = new ArrayList<>(Arrays.asList(old.getPath(), new File(tmp.getRoot(), "gone.zip").getPath(),
                big.getPath(), recent.getPath()));
        ZipFileLoader loader = new ZipFileLoader(info);

        ArrayList<File> list = next(loader, null);
        assertEquals(Arrays.asList(recent, big, old), list); // unset sort is by time, newest first
        loader.setSearchKey("zip");
        list = next(loader, list);
        assertEquals(Arrays.asList(recent, old), list); // the key matches names in any case
        loader.setSortType(2);
        list = next(loader, list);
        assertEquals(Arrays.asList(recent, old), list); // size, largest first
        loader.setSortType(0);
        list = next(loader, list);
        assertEquals(Arrays.asList(old, recent), list);
        loader.setSearchKey("");
        assertEquals(Arrays.asList(big, old, recent), next(loader, list)); // by name, from the paths again
    }
}
