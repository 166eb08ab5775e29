package com.brivanix.kuaiya.web.ui.send.media.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.ads.AdConfig;
import app.remote.control.RemoteControlManager;
import app.share.session.ShareSession;
import app.webshare.WebShareSdk;
import app.ws.server.WsEventDispatcher;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SendFileScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ActivityTracker.setApplication(RuntimeEnvironment.getApplication());
        // the list ad slot, registered as the app's start does
        AdConfig.register(0, new AdConfig.Builder(0, 0).setMode(2).setTags(new String[]{"slot0"}).build());
    }

    @After
    public void unlink() {
        RemoteControlManager.getInstance().closeAllChannels();
        ShareSession.getInstance().stopSharing();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(60);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static SendMediaActivity open(Intent intent) throws InterruptedException {
        SendMediaActivity activity = Robolectric.buildActivity(SendMediaActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent sendPos(int pos) {
        return new Intent(RuntimeEnvironment.getApplication(), SendMediaActivity.class)
                .putExtra("intent_data_send_pos", pos);
    }

    /** Titles of the rows the list shows. */
    private static ArrayList<String> titles(SendMediaActivity activity) {
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textview_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static View row(SendMediaActivity activity, String title) {
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        titles(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.textview_title);
            if (view != null && title.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(activity));
    }

    @Test
    public void allFilesWalksIntoAFolderAndBackUp() throws Exception {
        File root = tmp.newFolder("root");
        write(new File(root, "docs/a.txt"), 10);
        write(new File(root, "b.txt"), 10);

        SendMediaActivity activity = open(sendPos(0).putExtra("intent_data_record_folder_path", root.getPath()));
        assertEquals(2, titles(activity).size());

        row(activity, "docs").performClick();
        settle();
        assertEquals("[a.txt]", titles(activity).toString());
        TextView path = activity.findViewById(R.id.textview_path);
        assertEquals(new File(root, "docs").getPath(), path.getText().toString());

        activity.onBackPressed();
        settle();
        assertEquals(2, titles(activity).size());
        assertFalse(activity.isFinishing());
    }

    /** The media store's file table: the rows given, filtered by the size the query asks for. */
    public static class FakeMediaStore extends ContentProvider {
        static final ArrayList<File> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (File file : rows) {
                if (selection != null && selection.startsWith("_size") && file.length() >= Long.parseLong(args[0])) {
                    cursor.addRow(new Object[]{file.getPath()});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedFilesReachTheUpload() throws Exception {
        File root = tmp.newFolder("root");
        File picked = write(new File(root, "b.txt"), 10);
        write(new File(root, "c.txt"), 10);
        // a browser linked: a shared path and the upload channel open
        ReflectionHelpers.setField(WebShareSdk.getInstance(), "appRef", new WeakReference<>(RuntimeEnvironment.getApplication()));
        ShareSession.getInstance().startSharing("/");
        RemoteControlManager.getInstance().init();
        final ArrayList<String> sent = new ArrayList<>();
        Object socket = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{org.java_websocket.WebSocket.class}, (proxy, method, args) -> {
                    if (method.getName().equals("send") && args[0] instanceof String) {
                        sent.add((String) args[0]);
                    }
                    return method.getName().equals("isOpen") ? Boolean.TRUE : null;
                });
        WsEventDispatcher.getInstance().notifyOpened("/v1/mobiles/upload", (org.java_websocket.WebSocket) socket);
        settle();

        SendMediaActivity activity = open(sendPos(0).putExtra("intent_data_record_folder_path", root.getPath()));
        row(activity, "b.txt").findViewById(R.id.imageview_select).performClick();
        settle();
        ImageView tick = row(activity, "b.txt").findViewById(R.id.imageview_select);
        assertTrue(tick.isSelected() && tick.getDrawable() != null); // the picked row shows its tick
        assertFalse(row(activity, "c.txt").findViewById(R.id.imageview_select).isSelected());
        ActionView actions = find(activity.getWindow().getDecorView(), ActionView.class);
        assertNotNull(actions);
        actions.getItemView(1).performClick();
        settle();

        assertEquals(1, sent.size());
        JSONArray files = new JSONArray(sent.get(0));
        assertEquals(1, files.length());
        assertEquals(picked.getPath(), files.getJSONObject(0).getString("path"));
    }

    @Test
    public void bigFilesCleanupDeletesThePickedFile() throws Exception {
        File big = new File(tmp.newFolder("dl"), "big.bin");
        RandomAccessFile raf = new RandomAccessFile(big, "rw");
        raf.setLength(60L * 1024 * 1024);
        raf.close();
        File small = write(new File(big.getParentFile(), "small.bin"), 10);
        FakeMediaStore.rows.clear();
        FakeMediaStore.rows.add(big);
        FakeMediaStore.rows.add(small);
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");

        SendMediaActivity activity = open(sendPos(9));
        find(activity.getWindow().getDecorView(), TitleTabView.class).findViewById(R.id.textview_right).performClick();
        settle();
        assertEquals("[big.bin]", titles(activity).toString());

        row(activity, "big.bin").findViewById(R.id.imageview_select).performClick();
        settle();
        find(activity.getWindow().getDecorView(), ActionView.class).getItemView(3).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button_right).performClick();
        settle();
        assertFalse(big.exists());
        assertTrue(small.exists());
    }

    private static Intent recorded(int pos, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        return sendPos(pos).putStringArrayListExtra("intent_data_record_media_list", paths);
    }

    @Test
    public void documentsSongsAndApksListTheirFilesAndTheItemMenuRenames() throws Exception {
        File dir = tmp.newFolder("rec");
        File pdf = write(new File(dir, "a.pdf"), 10);
        File gone = new File(dir, "gone.doc");
        assertEquals("[a.pdf]", titles(open(recorded(4, pdf, gone))).toString());
        assertEquals(1, titles(open(recorded(2, write(new File(dir, "s.mp3"), 10)))).size());
        assertEquals("[p.apk]", titles(open(recorded(6, write(new File(dir, "p.apk"), 10)))).toString());

        SendMediaActivity activity = open(recorded(4, pdf));
        row(activity, "a.pdf").findViewById(R.id.imageview_menu).performClick();
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("rename".equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edittext)).setText("b.pdf");
        rename.findViewById(R.id.button_right).performClick();
        settle();
        assertFalse(pdf.exists());
        assertTrue(new File(dir, "b.pdf").exists());
    }
}
