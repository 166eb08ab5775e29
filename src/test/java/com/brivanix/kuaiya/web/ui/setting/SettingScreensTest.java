package com.brivanix.kuaiya.web.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.AppContext;
import app.cache.dirs.FileUtils;
import app.settings.prefs.SettingsPrefs;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.feedback.lookfeedback.LookFeedbackActivity;
import com.brivanix.kuaiya.web.ui.setting.developerOptions.DeveloperOptionsActivity;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.setting.imagegrid.ImageGridSettingActivity;
import com.brivanix.kuaiya.web.ui.setting.inbox.InboxSettingActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.glide.WsAppGlideModule;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ActivityTracker.setApplication(RuntimeEnvironment.getApplication()); // as DmApplication does
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void settingsShowTheCacheSizeClearItAndOpenTheSubScreens() throws Exception {
        File cacheDir = new File(WsAppGlideModule.getDiskCacheDir(RuntimeEnvironment.getApplication()));
        cacheDir.mkdirs();
        File cached = new File(cacheDir, "thumb");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        ItemView clearCache = activity.findViewById(R.id.itemview_clear_cache);
        assertEquals(FileUtils.formatSize(2048), clearCache.getDesc());

        clearCache.performClick();
        settle();
        assertFalse(cached.exists());

        activity.findViewById(R.id.itemview_imagegrid).performClick();
        assertEquals(ImageGridSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subScreensStoreWhatTheUserPicks() {
        ImageGridSettingActivity grid = Robolectric.buildActivity(ImageGridSettingActivity.class).setup().get();
        grid.findViewById(R.id.gridNumView_four).performClick();
        assertEquals(4, SettingPreferences.getInstance().getImageGridNum());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.imageview_select_four).getVisibility());
        assertEquals(View.INVISIBLE, grid.findViewById(R.id.imageview_select_three).getVisibility());

        InboxSettingActivity inbox = Robolectric.buildActivity(InboxSettingActivity.class).setup().get();
        SwitchItemView autoOpen = inbox.findViewById(R.id.switchitemview_autoopenapk);
        assertEquals(inbox.getString(R.string.setting_inbox_auto_open_apk), autoOpen.getTitle());
        boolean before = SettingsPrefs.getInstance().isAutoOpenApk();
        autoOpen.setChecked(!before);
        assertEquals(!before, SettingsPrefs.getInstance().isAutoOpenApk());

        // opened from the SD-card tip rather than from the settings list
        Intent fromTip = new Intent().putExtra("intent_data_from_setting", false);
        FileManageSettingActivity files = Robolectric.buildActivity(FileManageSettingActivity.class, fromTip).setup().get();
        boolean hidden = SettingsPrefs.getInstance().isShowHiddenFile();
        ((SwitchItemView) files.findViewById(R.id.switchitemview_showhiddenfile)).setChecked(!hidden);
        assertEquals(!hidden, SettingsPrefs.getInstance().isShowHiddenFile());

        DeveloperOptionsActivity developer = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        ((SwitchItemView) developer.findViewById(R.id.itemview_eea)).setChecked(true);
        assertTrue(SettingPreferences.getInstance().isEea());
        developer.findViewById(R.id.itemview_feedback).performClick();
        assertEquals(LookFeedbackActivity.class.getName(),
                shadowOf(developer).getNextStartedActivity().getComponent().getClassName());
    }
}
