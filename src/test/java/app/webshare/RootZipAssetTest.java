package app.webshare;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The asset WebShareSdk opens first ("root.zip") carries the pages the server sends, and what they load. */
@RunWith(RobolectricTestRunner.class)
public class RootZipAssetTest {
    @Test
    public void rootZipHoldsThePages() throws Exception {
        Set<String> names = new HashSet<>();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("root.zip");
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        for (String page : new String[]{"index.html", "index_phone.html", "verify.html", "app.js", "style.css"}) {
            assertTrue(page, names.contains(page));
        }
    }
}
