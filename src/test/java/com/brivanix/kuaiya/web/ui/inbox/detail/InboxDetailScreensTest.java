package com.brivanix.kuaiya.web.ui.inbox.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.ads.AdConfig;
import app.cache.dirs.FileUtils;
import app.events.ui.MediaNotifier;
import app.webshare.WebShareSdk;
import app.share.inbox.InboxPathManager;
import app.storage.PathManager;
import c.a.a.a.b.j0.inbox.InboxManager;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.inbox.detail.base.InboxBaseFragment;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import com.brivanix.kuaiya.ws.component.fragment.titletab.TitleTabFragment;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // DmApplication is not in the build yet
public class InboxDetailScreensTest {
    private static boolean inboxStarted;
    private File inbox;
    private final ArrayList<File> received = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        ReflectionHelpers.setField(WebShareSdk.getInstance(), "appRef", new WeakReference<>(app));
        AdConfig.Builder ads = new AdConfig.Builder(0, 0); // ad slot 0, as AppInitializer registers it
        ads.setMode(2);
        ads.setTags(new String[]{app.getString(R.string.admob_id_waterflow_first)});
        AdConfig.register(0, ads.build());
        inbox = new File(app.getFilesDir(), "inbox");
        InboxPathManager.getInstance().setInboxFolderListener(name -> inbox.getPath()); // as the web server's registry does
        if (!inboxStarted) { // a singleton: its scanner and watchers outlive each test
            InboxManager.getInstance().init();
            inboxStarted = true;
        }
    }

    @After
    public void tearDown() {
        // the inbox and the unzip folder outlive the test; other tests read them
        InboxManager.getInstance().removeEntries(received);
        FileUtils.clearDirectory(PathManager.getInstance().getUnzipPath(), false);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
    }

    private File receive(String name) throws Exception {
        File file = new File(inbox, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(name.getBytes());
        out.close();
        MediaNotifier.getInstance().notifyFile(file);
        received.add(file);
        return file;
    }

    private static InboxDetailActivity open(int category) throws InterruptedException {
        Intent intent = new Intent().putExtra("intent_data_inbox_pos", category);
        InboxDetailActivity activity = Robolectric.buildActivity(InboxDetailActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static InboxBaseFragment fragment(InboxDetailActivity activity, String tag) {
        return (InboxBaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The list row that shows the file. */
    private static View row(InboxBaseFragment fragment, File file) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textview_title);
            if (title != null && file.getName().contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + file);
    }

    private static void pickMenu(String tag) throws InterruptedException {
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        settle();
    }

    private static void confirm() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        settle();
    }

    @Test
    public void receivedDocumentsAreListedAndOneIsDeletedFromItsMenu() throws Exception {
        File keep = receive("a.txt");
        File gone = receive("b.txt");
        settle();
        InboxBaseFragment fragment = fragment(open(4), "InboxMediaFragment");
        assertTrue(fragment.adapter.getItems().contains(keep));
        assertTrue(fragment.adapter.getItems().contains(gone));

        row(fragment, gone).findViewById(R.id.imageview_menu).performClick();
        pickMenu("delete");
        confirm();
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertFalse(fragment.adapter.getItems().contains(gone));
    }

    @Test
    public void selectedFilesAreDeletedTogether() throws Exception {
        File one = receive("one.txt");
        File two = receive("two.txt");
        File other = receive("other.txt");
        settle();
        InboxBaseFragment fragment = fragment(open(0), "InboxMediaFragment");
        fragment.getView().findViewById(R.id.textview_edit).performClick();
        row(fragment, one).performClick();
        row(fragment, two).performClick();
        ((ActionView) fragment.getView().findViewById(R.id.actionview)).getItemView(3).performClick();
        confirm();
        assertFalse(one.exists());
        assertFalse(two.exists());
        assertTrue(other.exists());
        assertFalse(fragment.adapter.getItems().contains(one));
        assertFalse(fragment.adapter.getItems().contains(two));
        assertTrue(fragment.adapter.getItems().contains(other));
    }

    @Test
    public void aReceivedImageOpensInThePreview() throws Exception {
        File image = receive("photo.png");
        settle();
        InboxBaseFragment images = fragment(open(1), "InboxImageFragment");
        RecyclerView grid = images.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View check = grid.getChildAt(i).findViewById(R.id.imageview_select);
            if (check != null) {
                check.performClick(); // the only image
            }
        }
        settle();
        PreviewFragment preview = (PreviewFragment) images.getChildFragmentManager().findFragmentByTag("PreviewFragment");
        assertTrue(preview.isVisible());
        assertEquals(image, preview.getCurrentImage());
    }

    @Test
    public void aSecondLongPressKeepsSelectionModeWithBothImagesSelected() throws Exception {
        receive("a.png");
        receive("b.png");
        settle();
        InboxBaseFragment images = fragment(open(1), "InboxImageFragment");
        RecyclerView grid = images.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.imageview_select) != null) {
                grid.getChildAt(i).performLongClick();
            }
        }
        settle();
        assertTrue(images.adapter.isSelectionMode());
        assertEquals(2, images.adapter.getSelectedCount());
    }

    @Test
    public void aReceivedArchiveIsUnzippedAndBrowsed() throws Exception {
        File zip = new File(inbox, "pack.zip");
        inbox.mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("docs/readme.txt"));
        out.write("hello".getBytes());
        out.closeEntry();
        out.close();
        MediaNotifier.getInstance().notifyFile(zip);
        received.add(zip);
        settle();
        InboxDetailActivity activity = open(5);
        Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag("InboxZipTabFragment");
        InboxBaseFragment archives = (InboxBaseFragment) tabs.getChildFragmentManager().findFragmentByTag("titletab_left");
        row(archives, zip).performClick();
        settle();
        InboxBaseFragment unzipped = (InboxBaseFragment) tabs.getChildFragmentManager().findFragmentByTag("titletab_right");
        assertTrue(unzipped.isVisible());
        row(unzipped, unzipped.adapter.getItem(0)).performClick(); // the folder the archive went into
        settle();
        row(unzipped, unzipped.adapter.getItem(0)).performClick(); // docs
        settle();
        assertEquals("readme.txt", unzipped.adapter.getItem(0).getName());
        TextView path = unzipped.getView().findViewById(R.id.textview_path);
        assertTrue(path.getText().toString().endsWith("/docs"));

        activity.recreate(); // as a rotation does, while inside docs
        settle();
        InboxDetailActivity recreated = (InboxDetailActivity) ActivityTracker.getBaseActivity();
        tabs = recreated.getSupportFragmentManager().findFragmentByTag("InboxZipTabFragment");
        ((TitleTabFragment) tabs).getTitleTabView().findViewById(R.id.textview_right).performClick(); // back to the unzipped tab
        settle();
        recreated.onBackPressed();
        settle();
        path = tabs.getChildFragmentManager().findFragmentByTag("titletab_right").getView().findViewById(R.id.textview_path);
        assertEquals("/pack", path.getText().toString());
    }
}
