package com.brivanix.kuaiya.web.ui.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.aboutus.versionchange.VersionChangeActivity;
import com.brivanix.kuaiya.web.ui.aboutus.versionchange.VersionHistoryStore;
import com.brivanix.kuaiya.web.ui.mine.MineActivity;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguagePrefs;
import com.brivanix.kuaiya.web.ui.multiLanguage.MultiLanguageActivity;
import com.brivanix.kuaiya.web.ui.multiLanguage.SingleSelectTextAdapter;
import com.brivanix.kuaiya.web.ui.shareFriend.ShareActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ActivityTracker.setApplication(RuntimeEnvironment.getApplication()); // as DmApplication does
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aboutOpensTheVersionHistoryWhichListsChangesAndIsMarkedSeen() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.itemview_history_version).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(VersionChangeActivity.class.getName(), next.getComponent().getClassName());

        VersionChangeActivity history = Robolectric.buildActivity(VersionChangeActivity.class, next).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerview);
        assertTrue(list.getAdapter().getItemCount() > 0);
        history.onBackPressed();
        assertTrue(VersionHistoryStore.getInstance().getSeenVersionHistory());
    }

    @Test
    public void theUpdateButtonWaitsForANewVersionWithItsLabel() {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        WsButton button = update.findViewById(R.id.button_update);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(update.getString(R.string.comm_update), button.getTextView().getText().toString());
    }

    @Test
    public void contactScreenCopiesTheAddress() {
        BdActivity bd = Robolectric.buildActivity(BdActivity.class).setup().get();
        bd.findViewById(R.id.fab_copy).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) bd.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(bd.getString(R.string.bd_email), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsTheAppAndLanguagePickStoresTheChoice() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.imageview_right).performClick();
        idle();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());

        MultiLanguageActivity language = Robolectric.buildActivity(MultiLanguageActivity.class).setup().get();
        RecyclerView list = language.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        String picked = ((SingleSelectTextAdapter) list.getAdapter()).getItem(2);
        assertFalse(picked.equals(LanguagePrefs.getInstance().getLanguage()));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(picked, LanguagePrefs.getInstance().getLanguage());
        assertTrue(language.isFinishing());
    }

    @Test
    public void pickingArabicTurnsTheMoreScreenRightToLeft() {
        MineActivity more = Robolectric.buildActivity(MineActivity.class).setup().get();
        more.findViewById(R.id.itemview_multi_language).performClick();
        MultiLanguageActivity language = Robolectric.buildActivity(MultiLanguageActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        RecyclerView list = language.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        SingleSelectTextAdapter languages = (SingleSelectTextAdapter) list.getAdapter();
        int arabic = 0;
        while (!"Arabic".equals(languages.getItem(arabic))) {
            arabic++;
        }
        try {
            list.findViewHolderForAdapterPosition(arabic).itemView.performClick();
            idle();
            assertEquals(View.LAYOUT_DIRECTION_RTL, more.getWindow().getDecorView().getLayoutDirection());
        } finally {
            LanguagePrefs.getInstance().setLanguage("");
            LanguagePrefs.applyLanguage("English");
        }
    }
}
