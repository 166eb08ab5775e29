package com.brivanix.kuaiya.web.ui.send.media.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.ads.AdConfig;
import app.cache.dirs.FileUtils;
import app.storage.PathManager;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;
import com.brivanix.kuaiya.ws.component.fragment.titletab.TitleTabFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Send screens for archives, the unzipped folder, artists/albums and videos, driven through their views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // DmApplication is not in the build yet
public class ZipAudioVideoScreensTest {

    /** The phone's media store: audio rows, and file paths served for the video and files tables. */
    public static class Media extends ContentProvider {
        static final List<Object[]> audios = new ArrayList<>();
        static final List<String> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().contains("audio")) {
                MatrixCursor cursor = new MatrixCursor(DmAudio.getProjection());
                for (Object[] row : audios) {
                    cursor.addRow(row);
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String path : files) {
                boolean match = uri.getPath().contains("video") ? path.endsWith(".mp4") : args == null;
                for (int i = 0; args != null && i < args.length; i++) {
                    match |= path.endsWith(args[i].replace("%", ""));
                }
                if (match) {
                    cursor.addRow(new Object[]{path});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private File root;

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ActivityTracker.setApplication(RuntimeEnvironment.getApplication());
        AdConfig.register(0, new AdConfig.Builder(0, 0).setMode(2).setTags(new String[]{"list"}).build()); // as the app's start does
        Media.audios.clear();
        Media.files.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Media.class).create(info);
        root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "phone");
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(60);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static SendMediaActivity open(Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), SendMediaActivity.class);
        SendMediaActivity activity = Robolectric.buildActivity(SendMediaActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The visible page of a tab host, or the hosted list itself. */
    private static Fragment page(FragmentActivity activity) {
        Fragment top = activity.getSupportFragmentManager().getFragments().get(0);
        if (top instanceof TitleTabFragment) {
            for (Fragment child : top.getChildFragmentManager().getFragments()) {
                if (child.isVisible()) {
                    return child;
                }
            }
        }
        return top;
    }

    private static RecyclerView list(FragmentActivity activity) {
        RecyclerView list = page(activity).getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static List<String> titles(FragmentActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textview_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static View row(FragmentActivity activity, String title) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textview_title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(activity));
    }

    private static String pathLabel(FragmentActivity activity) {
        return ((TextView) page(activity).getView().findViewById(R.id.textview_path)).getText().toString();
    }

    @Test
    public void unzippedFolderIsBrowsedAndBackStepsOut() throws Exception {
        File unzipped = new File(PathManager.getInstance().getInboxUnZipPath());
        write(new File(unzipped, "photos/a.txt"), 3);
        write(new File(unzipped, "photos/b.txt"), 3);
        write(new File(unzipped, "notes.txt"), 3);

        SendMediaActivity activity = open(new Intent().putExtra("intent_data_send_pos", 7)
                .putExtra("intent_data_goto_unzip", true));
        assertEquals(2, titles(activity).size());

        row(activity, "photos").performClick();
        settle();
        assertEquals("/photos", pathLabel(activity));
        assertTrue(titles(activity).containsAll(List.of("a.txt", "b.txt")));

        activity.onBackPressed();
        settle();
        assertEquals("/", pathLabel(activity));
        assertTrue(titles(activity).contains("notes.txt"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void backFromADeeperFolderAfterTheScreenIsRecreatedStepsOut() throws Exception {
        write(new File(PathManager.getInstance().getInboxUnZipPath(), "photos/sub/c.txt"), 3);
        ActivityController<SendMediaActivity> controller = Robolectric.buildActivity(SendMediaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendMediaActivity.class)
                        .putExtra("intent_data_send_pos", 7).putExtra("intent_data_goto_unzip", true)).setup();
        settle();
        row(controller.get(), "photos").performClick();
        settle();
        row(controller.get(), "sub").performClick();
        settle();

        controller.recreate(); // as a rotation does
        settle();
        controller.get().onBackPressed();
        settle();
        assertEquals("/photos", pathLabel(controller.get()));
    }

    @Test
    public void archivesAreListedAndAnOpenedOneIsUnzippedIntoTheUnzippedTab() throws Exception {
        File archive = new File(root, "Download/pack.zip");
        archive.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("inside.txt"));
            zip.write("hello".getBytes());
            zip.closeEntry();
        }
        Media.files.add(archive.getPath());
        Media.files.add(write(new File(root, "Download/readme.txt"), 3).getPath());

        SendMediaActivity list = open(new Intent().putExtra("intent_data_send_pos", 7));
        assertEquals(List.of("pack.zip"), titles(list));

        ActivityController<SendMediaActivity> controller = Robolectric.buildActivity(SendMediaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(archive), RuntimeEnvironment.getApplication(), SendMediaActivity.class)
                        .putExtra("intent_data_send_pos", 7)).setup();
        SendMediaActivity opened = controller.get();
        settle();
        settle();
        File out = new File(PathManager.getInstance().getUnzipPath(), "pack/inside.txt");
        assertTrue(out.exists());
        assertEquals("SendUnZipFragment", page(opened).getClass().getSimpleName());
        assertTrue(titles(opened).contains("pack"));

        List<String> shown = titles(opened);
        controller.pause().resume(); // the user comes back: the archive is not unzipped again
        settle();
        assertEquals(shown, titles(opened));
    }

    private static Object[] song(File file, long artistId, String artist, long albumId, String album) {
        // _data, size, title, date added, date modified, duration, artist, artist id, album, album id, is music
        return new Object[]{file.getPath(), 600 * 1024L, file.getName(), 1L, 1L, 120_000L, artist, artistId, album, albumId, 1};
    }

    @Test
    public void artistAndAlbumPagesListTheirSongsAndOpenThem() throws Exception {
        Media.audios.add(song(write(new File(root, "Music/one.mp3"), 10), 7, "Ann", 9, "Blue"));
        Media.audios.add(song(write(new File(root, "Music/two.mp3"), 10), 7, "Ann", 9, "Blue"));
        Media.audios.add(song(write(new File(root, "Music/three.mp3"), 10), 8, "Bo", 10, "Red"));

        SendMediaActivity activity = open(new Intent().putExtra("intent_data_send_pos", 12));
        TextView artists = shownTabs(activity).findViewById(R.id.textview_middle);
        assertEquals(activity.getString(R.string.comm_artist), artists.getText().toString());
        artists.performClick();
        settle();
        assertEquals(List.of("Ann", "Bo"), titles(activity));
        row(activity, "Ann").performClick();
        Intent songs = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, songs.getIntExtra("intent_data_send_pos", -1));
        assertEquals(7, songs.getLongExtra("intent_data_song_artist_id", -1));

        shownTabs(activity).findViewById(R.id.textview_right).performClick();
        settle();
        assertEquals(List.of("Blue", "Red"), titles(activity));
        row(activity, "Blue").performClick();
        songs = shadowOf(activity).getNextStartedActivity();
        assertEquals(9, songs.getLongExtra("intent_data_song_album_id", -1));

        shownTabs(activity).findViewById(R.id.textview_left).performClick();
        settle();
        assertEquals("SendSongFragment", page(activity).getClass().getSimpleName());
        assertTrue(shownTabs(activity).isLeftSelected());
    }

    /** The host's tab view as shown in the visible page's title bar. */
    private static TitleTabView shownTabs(FragmentActivity activity) {
        TitleTabView tabs = ((TitleTabFragment) activity.getSupportFragmentManager().getFragments().get(0)).getTitleTabView();
        assertTrue(tabs.isShown() && tabs.getParent() == page(activity).getView().findViewById(R.id.titleview));
        return tabs;
    }

    @Test
    public void videoFoldersOpenTheirVideosWhichArePickedForSending() throws Exception {
        File movies = new File(root, "Movies");
        File a = write(new File(movies, "a.mp4"), 5);
        Media.files.add(a.getPath());
        Media.files.add(write(new File(movies, "b.mp4"), 5).getPath());

        SendMediaActivity folders = open(new Intent().putExtra("intent_data_send_pos", 10));
        row(folders, "Movies").performClick();
        Intent opened = shadowOf(folders).getNextStartedActivity();
        assertEquals(3, opened.getIntExtra("intent_data_send_pos", -1));
        assertEquals(movies.getAbsolutePath(), opened.getStringExtra("intent_data_video_folder_path"));

        SendMediaActivity videos = open(opened);
        assertEquals(2, titles(videos).size());
        row(videos, FileUtils.getDisplayName(a)).findViewById(R.id.imageview_select).performClick();
        settle();
        View actions = page(videos).getView().findViewById(R.id.actionview);
        assertNotNull(actions);
        assertEquals(View.VISIBLE, actions.getVisibility());
        assertTrue(((ViewGroup) actions).isEnabled());
    }
}
