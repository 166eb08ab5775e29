package com.brivanix.kuaiya.recorder;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import app.AppContext;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the app inflates with the app's theme and the view classes it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyAppLayoutInflates() throws Exception {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        FrameLayout window = new FrameLayout(activity);
        activity.setContentView(window);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field f : R.layout.class.getFields()) {
            int id = f.getInt(null);
            if (!isAppLayout(f.getName())) continue;
            try {
                // attached and detached again, so views that listen while attached let go
                FrameLayout parent = new FrameLayout(activity);
                window.addView(parent);
                inflater.inflate(id, parent, true);
                window.removeView(parent);
                count++;
            } catch (RuntimeException | Error e) {
                Throwable root = e;
                while (root.getCause() != null) root = root.getCause();
                failed.add(f.getName() + ": " + root);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        assertTrue(count > 50);
    }

    /**
     * The libraries' own layouts (abc_*, notification_* ...) are in R too; they are not ours.
     * activity_home holds RecordFragment, which needs its HomeActivity (SplashStartTest shows it).
     */
    private static boolean isAppLayout(String name) {
        return !name.equals("activity_home") && !name.startsWith("abc_") && !name.startsWith("notification_") && !name.startsWith("select_dialog_")
                && !name.startsWith("support_simple_") && !name.startsWith("custom_dialog");
    }
}
