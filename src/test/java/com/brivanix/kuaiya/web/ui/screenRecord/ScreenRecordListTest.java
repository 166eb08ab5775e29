package com.brivanix.kuaiya.web.ui.screenRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.ads.AdConfig;
import app.storage.PathManager;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;

import java.io.File;
import java.util.ArrayList;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenRecordListTest {

    @Before
    public void initApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        PathManager.getInstance().release(); // each test gets its own storage
        AdConfig.Builder ad = new AdConfig.Builder(0, 0); // the ad slot the app registers at start
        ad.setMode(2);
        ad.setTags(new String[]{app.getString(R.string.admob_id_waterflow_first)});
        AdConfig.register(0, ad.build());
    }

    private void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private ArrayList<View> cells(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        ArrayList<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.imageview_select) != null) {
                cells.add(list.getChildAt(i));
            }
        }
        return cells;
    }

    private void pickMenuItem(String tag) {
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + tag);
    }

    private Intent shared(Intent started) {
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void recordingsMenuReachesItsHandlersAndSelectedRecordingsAreDeleted() throws Exception {
        File root = new File(PathManager.getInstance().getRootPath());
        assertTrue(new File(root, "r1.mp4").createNewFile());
        assertTrue(new File(root, "r2.mp4").createNewFile());
        Activity activity = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();
        idle(1500);
        assertEquals(2, cells(activity).size());

        cells(activity).get(0).performLongClick();
        pickMenuItem("qr_share");
        assertEquals(QrShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        cells(activity).get(0).performLongClick();
        pickMenuItem("blue_tooth_send");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertTrue(shared(send).getAction().startsWith(Intent.ACTION_SEND));
        cells(activity).get(0).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        pickMenuItem("detail");
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == menu; i++) {
            idle(30);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.textview_edit).performClick();
        cells(activity).get(0).performClick();
        cells(activity).get(1).performClick();
        ActionView actions = activity.findViewById(R.id.actionview);
        actions.getItemView(3).performClick(); // share both, as videos
        idle(300);
        send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared(send).getAction());
        assertEquals("*/*", shared(send).getType());
        assertEquals(activity.getString(R.string.comm_share_video), send.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());

        activity.findViewById(R.id.textview_edit).performClick();
        cells(activity).get(1).performClick();
        assertEquals(View.VISIBLE, actions.getVisibility());
        actions.getItemView(4).performClick(); // delete
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        idle(1500);
        assertEquals(1, root.listFiles((d, n) -> n.endsWith(".mp4")).length);
        assertEquals(1, cells(activity).size());
    }
}
