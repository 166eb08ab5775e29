package com.brivanix.kuaiya.web.ui.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.ads.AdConfig;
import app.storage.PathManager;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.gif.captureRecord.CaptureRecordActivity;
import com.brivanix.kuaiya.web.ui.gif.createGif.CreateGifActivity;
import com.brivanix.kuaiya.web.ui.link.shareSend.LinkAndSendActivity;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifScreensTest {
    private Application app;

    @Before
    public void initApp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        PathManager.getInstance().release(); // each test gets its own storage
        AdConfig.Builder ad = new AdConfig.Builder(0, 0); // the ad slot the app registers at start
        ad.setMode(2);
        ad.setTags(new String[]{app.getString(R.string.admob_id_waterflow_first)});
        AdConfig.register(0, ad.build());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    private void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private File png(File dir, String name, int color) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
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

    @Test
    public void picturesPickedFromTheCaptureHistoryBecomeAGif() throws Exception {
        File dir = new File(PathManager.getInstance().getImageDir());
        png(dir, "a.png", 0xffff0000);
        png(dir, "b.png", 0xff00ff00);
        Activity create = Robolectric.buildActivity(CreateGifActivity.class).setup().get();
        idle(800);
        TitleView title = create.findViewById(R.id.titleview);
        View generate = title.findViewById(R.id.textview_right);
        assertFalse(generate.isEnabled());
        ActionView footer = create.findViewById(R.id.actionview);
        footer.getItemView(3).performClick(); // capture history
        Intent historyIntent = shadowOf(create).getNextStartedActivityForResult().intent;

        Activity history = Robolectric.buildActivity(CaptureRecordActivity.class, historyIntent).setup().get();
        idle(1200);
        ArrayList<View> cells = cells(history);
        assertEquals(2, cells.size());
        for (View cell : cells) {
            cell.performClick(); // a plain tap selects
        }
        ActionView historyActions = history.findViewById(R.id.actionview);
        assertEquals(View.VISIBLE, historyActions.getVisibility());
        historyActions.getItemView(1).performClick(); // done
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        Intent picked = shadowOf(history).getResultIntent();
        assertEquals(2, picked.getStringArrayListExtra("intent_data_history_list").size());

        shadowOf(create).receiveResult(historyIntent, Activity.RESULT_OK, picked);
        idle(1200);
        assertEquals(2, cells(create).size());
        assertTrue(generate.isEnabled());
        cells(create).get(0).findViewById(R.id.imageview_select).performClick();
        assertFalse(generate.isEnabled()); // one frame is not a GIF
        cells(create).get(0).findViewById(R.id.imageview_select).performClick();
        assertTrue(generate.isEnabled());

        generate.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        for (int i = 0; i < 300 && !create.isFinishing(); i++) {
            idle(20);
        }
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals(1, GifActivity.getGifCount());
    }

    @Test
    public void twoPicturesSharedFromAnotherAppOpenTheGifMakerWithBoth() throws Exception {
        ArrayList<Uri> pictures = new ArrayList<>();
        pictures.add(Uri.fromFile(png(app.getFilesDir(), "sunrise.png", 0xffff0000)));
        pictures.add(Uri.fromFile(png(app.getFilesDir(), "sunset.png", 0xff0000ff)));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
        ArrayList<String> targets = new ArrayList<>();
        for (ResolveInfo target : app.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)) {
            targets.add(target.activityInfo.name);
        }
        Collections.sort(targets);
        assertEquals(Arrays.asList(CreateGifActivity.class.getName(), LinkAndSendActivity.class.getName()), targets);

        Activity create = Robolectric.buildActivity(Class.forName(targets.get(0)).asSubclass(Activity.class), share).setup().get();
        idle(1200);
        assertEquals(2, cells(create).size());
        assertTrue(create.findViewById(R.id.titleview).findViewById(R.id.textview_right).isEnabled());
    }

    @Test
    public void theCaptureHistoryDeletesTheSelectedPictures() throws Exception {
        File dir = new File(PathManager.getInstance().getImageDir());
        png(dir, "a.png", 0xffff0000);
        png(dir, "b.png", 0xff00ff00);
        Activity history = Robolectric.buildActivity(CaptureRecordActivity.class).setup().get();
        idle(1200);
        cells(history).get(0).findViewById(R.id.imageview_select).performClick();
        ActionView actions = history.findViewById(R.id.actionview);
        actions.getItemView(2).performClick(); // delete
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        idle(1200);
        assertEquals(1, dir.listFiles().length);
        assertEquals(1, cells(history).size());
    }

    @Test
    public void localImagesTickedInThePickerComeBackToTheGifMakerAndTheCameraOpens() throws Exception {
        for (String name : new String[]{"a.png", "b.png", "c.png"}) { // photos in the phone's gallery
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
            try (OutputStream out = app.getContentResolver().openOutputStream(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row))) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        Activity create = Robolectric.buildActivity(CreateGifActivity.class).setup().get();
        idle(800);
        ActionView footer = create.findViewById(R.id.actionview);
        assertEquals(create.getString(R.string.comm_capture), ((TextView) footer.getItemView(2).findViewById(R.id.textview)).getText().toString());
        footer.getItemView(2).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(create).getNextStartedActivityForResult().intent.getAction());
        footer.getItemView(1).performClick(); // local images
        Intent pickIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(SendMediaActivity.class.getName(), pickIntent.getComponent().getClassName());

        FragmentActivity picker = Robolectric.buildActivity(SendMediaActivity.class, pickIntent).setup().get();
        idle(1200);
        Fragment grid = picker.getSupportFragmentManager().findFragmentByTag("fragment_image_tab")
                .getChildFragmentManager().findFragmentByTag("titletab_left");
        ArrayList<View> cells = cells(picker);
        assertEquals(3, cells.size());
        cells.get(0).performClick(); // a tap previews
        idle(500);
        assertTrue(grid.getChildFragmentManager().findFragmentByTag("PreviewFragment").isVisible());
        picker.onBackPressed(); // closes the preview only
        idle(500);
        assertFalse(picker.isFinishing());
        assertFalse(grid.getChildFragmentManager().findFragmentByTag("PreviewFragment").isVisible());
        View done = grid.getView().findViewById(R.id.textview_right);
        assertFalse(done.isEnabled());
        for (View cell : cells) {
            cell.findViewById(R.id.imageview_select).performClick();
        }
        assertTrue(done.isEnabled());
        done.performClick();
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(3, picked.getStringArrayListExtra("intent_data_image_picked_imagelist").size());

        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, picked);
        idle(1200);
        assertEquals(3, cells(create).size());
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

    @Test
    public void theGifGalleryItemMenuReachesItsHandlersAndEditDeletes() throws Exception {
        File dir = new File(PathManager.getInstance().getGifDir());
        png(dir, "a.gif", 0xffff0000);
        png(dir, "b.gif", 0xff00ff00);
        Activity activity = Robolectric.buildActivity(GifActivity.class).setup().get();
        idle(1200);
        ArrayList<View> cells = cells(activity);
        assertEquals(2, cells.size());
        cells.get(1).performClick(); // the first tap opens the preview on that GIF
        idle(1500);
        Fragment gallery = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("GifFragment");
        PreviewFragment preview = (PreviewFragment) gallery.getChildFragmentManager().findFragmentByTag("PreviewFragment");
        assertTrue(preview.isVisible());
        assertEquals(((GifFragment) gallery).adapter.getItem(1), preview.getCurrentImage());
        activity.onBackPressed();
        cells.get(0).performLongClick();
        pickMenuItem("qr_share");
        assertEquals(QrShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        cells.get(0).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        pickMenuItem("detail");
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == menu; i++) {
            idle(30);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.textview_edit).performClick();
        cells(activity).get(1).performClick();
        ActionView actions = activity.findViewById(R.id.actionview);
        actions.getItemView(3).performClick(); // delete
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        idle(1500);
        assertEquals(1, dir.listFiles().length);
        assertEquals(1, cells(activity).size());

        cells(activity).get(0).performClick(); // the last one is deleted from its preview
        idle(1500);
        ((ActionView) preview.getView().findViewById(R.id.actionview)).getItemView(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        idle(1500);
        assertEquals(0, dir.listFiles().length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "deleting"
    }
}
