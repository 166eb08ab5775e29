package app.webshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.share.inbox.InboxPathManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting the SDK extracts the asset root.zip into the web root the static handlers serve from. */
@RunWith(RobolectricTestRunner.class)
public class WebShareSdkTest {
    @Test(timeout = 30000)
    public void startPutsThePagesUnderTheWebRoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(app.getFilesDir(), "webshareroot");
        root.mkdirs();
        new File(root, "stale.html").createNewFile();
        WebShareSdk.getInstance().start(app);
        assertEquals(root.getPath(), InboxPathManager.getWebShareRoot());
        String[] pages = {"index.html", "index_phone.html", "verify.html", "app.js", "style.css"};
        for (String page : pages) {
            while (!new File(root, page).isFile()) {
                Thread.sleep(20);
            }
        }
        assertTrue(!new File(root, "stale.html").exists());
    }
}
