package com.brivanix.kuaiya.web.ui.send.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.AppContext;
import app.ads.AdConfig;
import app.webshare.WebShareSdk;

import c.a.a.a.b.j0.database.upload.UploadItem;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.send.animation.UploadManager;
import com.brivanix.kuaiya.web.ui.send.record.preview.SendRecordPreviewFragment;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
@Config(application = Application.class) // DmApplication is not in the build yet
public class SendRecordScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        ReflectionHelpers.setField(WebShareSdk.getInstance(), "appRef", new WeakReference<>(app));
        AdConfig.Builder ads = new AdConfig.Builder(0, 0);
        ads.setTags(new String[]{"list"});
        AdConfig.register(0, ads.build()); // ad slot 0 as the app's start registers it
    }

    private File file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
    }

    private static View row(SendRecordActivity activity, String title) {
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textview_title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void choose(String... tagsThenChoice) {
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        int index = Arrays.asList(tagsThenChoice).indexOf(tagsThenChoice[tagsThenChoice.length - 1]);
        menu.performItemClick(menu.getChildAt(index), index, index);
    }

    private static ArrayList<String> recordPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (UploadItem item : UploadManager.getInstance().loadRecords()) {
            paths.add(item.path);
        }
        return paths;
    }

    @Test
    public void aSentFileIsListedOpensInThePreviewAndItsRecordIsDeleted() throws Exception {
        File photo = file("photo.jpg");
        UploadManager.getInstance().deleteRecords(UploadManager.getInstance().loadRecords());
        UploadManager.getInstance().uploadFile(photo, 1);

        SendRecordActivity activity = Robolectric.buildActivity(SendRecordActivity.class).setup().get();
        settle();
        row(activity, "photo.jpg").findViewById(R.id.imageview_menu).performClick();
        choose("open");
        settle();
        SendRecordFragment records = (SendRecordFragment) activity.getSupportFragmentManager().findFragmentByTag("SendRecordFragment");
        assertTrue(records.getChildFragmentManager().findFragmentByTag("PreviewFragment") instanceof SendRecordPreviewFragment);
        assertEquals(Arrays.asList(photo), records.getPreviewList());

        activity.onBackPressed();
        settle();
        row(activity, "photo.jpg").findViewById(R.id.imageview_menu).performClick();
        choose("open", "send", "delete_record");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        settle();
        assertTrue(recordPaths().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyview).getVisibility());
    }

    @Test
    public void selectAllThenDeleteRecordClearsTheListAndAResendMovesARecordToTheTop() throws Exception {
        File a = file("a.txt"), b = file("b.txt");
        UploadManager.getInstance().deleteRecords(UploadManager.getInstance().loadRecords());
        UploadManager.getInstance().uploadFile(a, 0);
        Thread.sleep(5);
        UploadManager.getInstance().uploadFile(b, 0);
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), recordPaths());
        UploadManager.getInstance().resendRecord(UploadManager.getInstance().loadRecords().get(1));
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), recordPaths());

        SendRecordActivity activity = Robolectric.buildActivity(SendRecordActivity.class).setup().get();
        settle();
        activity.findViewById(R.id.imageview_right_select).performClick();
        settle();
        TextView subtitle = activity.findViewById(R.id.textview_subtitle);
        assertEquals(activity.getString(R.string.comm_select_num, 2), subtitle.getText().toString());
        ViewGroup actions = activity.findViewById(R.id.actionview);
        assertEquals(View.VISIBLE, actions.getVisibility());
        // The second action is "delete record".
        actions.findViewById(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        settle();
        assertTrue(recordPaths().isEmpty());
    }
}
