package com.brivanix.kuaiya.web.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.AppContext;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: a first run asks for the policy (agree goes on to home, disagree leaves). */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Before
    public void firstRun() {
        // All tests share one JVM: agreeing must not install the handler that ends the process.
        AppContext.handleCrashes = false;
        SettingPreferences.getInstance().setFirstRun(true);
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void firstRunAgreeGoesHome() {
        SplashActivity splash = launch();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.button_right).performClick();
        assertFalse(SettingPreferences.getInstance().isFirstRun());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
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
