package com.brivanix.kuaiya.web.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import app.AppContext;
import app.share.inbox.InboxPathManager;
import app.storage.PathManager;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.WebHandlerRegistry;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.mine.MineActivity;
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.glide.WsAppGlideModule;

import java.io.File;
import java.util.concurrent.TimeUnit;

import lib.core.base.kit.module.ServerConfig;
import localserver.RemoteServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launcher: a first run asks for the policy (agree goes on to home, disagree leaves). */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    private final RemoteServerStub server = new RemoteServerStub();

    @Before
    public void firstRun() throws Exception {
        System.setProperty(ServerConfig.URL_PROPERTY, server.start(0));
        // All tests share one JVM: agreeing must not install the handler that ends the process.
        AppContext.handleCrashes = false;
        // The settings singleton may still hold an earlier test's preferences, the tracker its home screen.
        ReflectionHelpers.setStaticField(SettingPreferences.class, "instance", null);
        ActivityTracker.setCurrentActivity(null);
        SettingPreferences.getInstance().setFirstRun(true);
    }

    @After
    public void tearDown() {
        if (!SettingPreferences.getInstance().isFirstRun()) {
            // What the agreed start registered and opened would answer the next tests' browsers.
            WebHandlerRegistry.getInstance().stop();
        }
        // later tests' applications would start it again past a first run
        SettingPreferences.getInstance().setFirstRun(true);
        System.clearProperty(ServerConfig.URL_PROPERTY);
        server.stop();
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void firstRunAgreeGoesHome() throws Exception {
        SplashActivity splash = launch();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.button_right).performClick();
        assertFalse(SettingPreferences.getInstance().isFirstRun());
        // The started app files what it receives in the folder of its type.
        InboxPathManager inbox = InboxPathManager.getInstance();
        PathManager paths = PathManager.getInstance();
        assertEquals(paths.getPictureDir(), inbox.getPngPath());
        assertEquals(paths.getMusicDir(), inbox.getMp3Path());
        assertEquals(paths.getVideoDir(), inbox.getMp4Path());
        assertEquals(paths.getApkDir(), inbox.getApkPath());
        assertEquals(paths.getArchiveDir(), inbox.getZipPath());
        assertEquals(paths.getDocDir(), inbox.getDocPath());
        assertEquals(paths.getOtherDir(), inbox.getXyzPath());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class, next).setup();
        Configuration landscape = new Configuration(homeScreen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        homeScreen.configurationChange(landscape); // a rotation recreates the home screen, the app lives on
        HomeActivity home = homeScreen.get();
        home.findViewById(R.id.imageview_more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), more.getComponent().getClassName());

        // "More", then clear cache: the image cache is emptied
        File cached = new File(WsAppGlideModule.getDiskCacheDir(home), "thumb");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, more).setup().get();
        mine.findViewById(R.id.itemview_clear_cache).performClick();
        for (int i = 0; i < 100 && cached.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertFalse(cached.exists());
    }

    @Test
    public void firstRunDisagreeLeaves() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(SettingPreferences.getInstance().isFirstRun());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
