package com.brivanix.kuaiya.web.ui.useRecord.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.AppContext;
import app.events.ui.MediaNotifier;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FileUseStatsTest {

    @Test
    public void receivedFilesAreCountedUnderTheirInboxCategory() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ActivityTracker.setApplication(RuntimeEnvironment.getApplication()); // as DmApplication does
        // counts already seeded from the inbox, so only the received files below add to them
        RuntimeEnvironment.getApplication().getSharedPreferences("pref_name_receivefile", Context.MODE_PRIVATE)
                .edit().putBoolean("pref_key_has_calculate_file_num", true).commit();
        FileUseStats stats = FileUseStats.getInstance();
        stats.start();
        int images = stats.getFileCount(1);
        int apks = stats.getFileCount(6);
        int others = stats.getFileCount(7);

        MediaNotifier.getInstance().notifyFile(new File("/sdcard/inbox/photo.JPG"));
        MediaNotifier.getInstance().notifyFile(new File("/sdcard/inbox/tool.apk"));
        MediaNotifier.getInstance().notifyFile(new File("/sdcard/inbox/notes.xyz"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(images + 1, stats.getFileCount(1));
        assertEquals(apks + 1, stats.getFileCount(6));
        assertEquals(others + 1, stats.getFileCount(7));
        assertEquals(3, stats.getNewInboxCount());
        stats.stop();
    }
}
