package app.async;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WeakAsyncTaskTest {

    @Test
    public void aFragmentTargetGetsItsResult() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        final List<String> results = new ArrayList<>();
        new WeakAsyncTask<Fragment, Void, Void, String>(fragment) {
            @Override
            protected String doInBackground(Void... voids) {
                return "index";
            }

            @Override
            protected void onResult(String result) {
                results.add(result);
            }
        }.executeOnExecutor(Runnable::run);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[index]", results.toString());
    }
}
