package com.brivanix.kuaiya.ws.component.activity.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilTest {

    private Window window() {
        return Robolectric.buildActivity(Activity.class).setup().get().getWindow();
    }

    @Test
    public void colourAndIconStyleFollowTheCall() {
        Window window = window();
        StatusBarUtil.setWindowStatusBarColor(window, Color.WHITE, true);
        assertEquals(Color.WHITE, window.getStatusBarColor());
        assertNotEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        StatusBarUtil.setWindowStatusBarColor(window, Color.BLACK, false);
        assertEquals(Color.BLACK, window.getStatusBarColor());
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void fullscreenWindowIsLeftAlone() {
        Window window = window();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int before = window.getStatusBarColor();
        StatusBarUtil.setWindowStatusBarColor(window, Color.RED, true);
        assertEquals(before, window.getStatusBarColor());
    }

    @Test
    public void lollipopDarkensALightColourForItsWhiteIcons() {
        Window window = window();
        new LollipopStatusBarColorer().setColor(window, Color.WHITE);
        assertEquals(Color.rgb(127, 127, 127), window.getStatusBarColor());
        new LollipopStatusBarColorer().setColor(window, Color.BLUE);
        assertEquals(Color.BLUE, window.getStatusBarColor());
    }
}
