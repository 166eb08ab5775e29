/*
 * Screen and input helpers backed by the app context. A lazily created singleton captures the
 * default display's width, height and density once, plus the status bar height, so later rotation
 * or display changes are not reflected in those fields. Static helpers convert between dp and px,
 * estimate the navigation bar height, and show or hide the soft keyboard for an EditText. Video
 * dimensions come from the high-quality camcorder profile, with swapped screen sizes as the
 * fallback.
 */
package app.layout;

import android.content.res.Resources;
import android.media.CamcorderProfile;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;

import app.AppContext;
import app.device.SystemServices;

public class ScreenUtils {

    private static ScreenUtils instance;
    public final int screenWidth;
    public final int screenHeight;
    public final float density;
    public static float goldenRatio = 0.618f;

    /**
     * Stored in pixels. Zero means not yet resolved, so a failed lookup is retried on every later
     * getStatusBarHeight call.
     */
    private int statusBarHeight;

    private ScreenUtils() {
        DisplayMetrics metrics = new DisplayMetrics();
        SystemServices.getWindowManager(AppContext.getInstance().getContext()).getDefaultDisplay().getMetrics(metrics);//得到屏幕宽高
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        // Called only to fill statusBarHeight; the returned value is discarded.
        getStatusBarHeight();
    }

    public static int dp2px(float dpValue) {
        DisplayMetrics metrics = AppContext.getInstance()
                .getContext()
                .getResources()
                .getDisplayMetrics();
        // applyDimension multiplies by density, so 16 dp at density 2.0 gives 32.0, and the cast
        // then truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

    public static int dp2px(int dpValue) {
        // Float.valueOf boxes the int and auto-unboxing passes it as a float, which reaches the
        // float overload just as (float) dpValue would.
        return dp2px(Float.valueOf(dpValue));
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static ScreenUtils getInstance() {
        if (instance == null) {
            synchronized (ScreenUtils.class) {
                if (instance == null) {
                    instance = new ScreenUtils();
                }
            }
        }
        return instance;
    }

    public static int getNavigationBarHeight() {
        int result = 0;
        // Queries the system dimension only when soft keys seem present and the screen height's
        // decimal form ends in 0. For example, a height of 1920 passes, while 1794 returns 0.
        if (hasSoftKeys() && String.valueOf(getInstance().screenHeight).endsWith("0")) {
            Resources resources = AppContext.getInstance().getContext().getResources();
            // Looks up the framework's navigation_bar_height dimension by name. A resourceId of 0
            // means it was not found, and the method then returns 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static boolean hasSoftKeys() {
        boolean hasSoftwareKeys;
        // Soft keys are assumed whenever either the physical Back key or the Home key is missing.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBackKey && hasHomeKey) {
            // 设备有实体返回键和主页键
            hasSoftwareKeys = false;
        } else {
            // 可能存在软件按钮(返回、主页等)
            hasSoftwareKeys = true;
        }
        return hasSoftwareKeys;
    }

    //隐藏键盘
    public static void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = SystemServices.getInputMethodManager(AppContext.getInstance().getContext());
        // Hides the keyboard using the EditText's window token, with flags 0.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Divides by density and truncates, so 45 px at density 2.0 gives 22.
     */
    public static int px2dp(float pxValue) {
        return (int) (pxValue / AppContext.getInstance()
                .getContext()
                .getResources()
                .getDisplayMetrics().density);
    }

    public static int px2dp(int pxValue) {
        return px2dp(Float.valueOf(pxValue));
    }

    //显示键盘
    public static void showKeyboard(EditText editText) {
        InputMethodManager imm = SystemServices.getInputMethodManager(AppContext.getInstance().getContext());
        // SHOW_FORCED marks the keyboard as forced open, so it stays up until it is explicitly
        // closed.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public float getAspectRatio() {
        // Width divided by height; for example, 1080 by 1920 gives 0.5625.
        return (float) screenWidth / (float) screenHeight;
    }

    public int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Reads the status_bar_height resource id from the framework's internal dimen
                // class by reflection, then resolves it to pixels. Any failure leaves the field at
                // 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = AppContext.getInstance()
                        .getContext()
                        .getResources()
                        .getDimensionPixelSize(x);
            } catch (Exception | Error e1) {
                e1.printStackTrace();
            }

        }
        return statusBarHeight;
    }

    public int getVideoWidth() {
        CamcorderProfile cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        // Without a high-quality profile, this falls back to screenHeight and getVideoHeight falls
        // back to screenWidth, so the fallback swaps the screen axes.
        return cProfile == null ? screenHeight : cProfile.videoFrameWidth;
    }

    public int getVideoHeight() {
        CamcorderProfile cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        return cProfile == null ? screenWidth : cProfile.videoFrameHeight;
    }
}
