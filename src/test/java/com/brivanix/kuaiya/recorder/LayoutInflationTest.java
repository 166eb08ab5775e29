package com.brivanix.kuaiya.recorder;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.AppContext;
import com.brivanix.kuaiya.ws.component.view.searchview.DmSearchView;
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
     * Controls whose code sets no word read it from the layout: {layout, view id, the string it shows}
     * (a selected mark instead of a string: its image).
     */
    private static final String[][] LABELLED = {
            {"activity_select_network", "titleview", "selectnetwork_title"},
            {"activity_select_network", "itemview_wifidirect", "selectnetwork_tip_wifidirect"},
            {"activity_qr_share_way", "itemview_wifiap", "qrshare_empty_desc_wifiap"},
            {"view_selectnetwork_item", "imageview_select", null},
            {"listitem_comm_text_single_select_wrapper", "imageview_select", null},
            {"activity_auth", "titleview", "comm_establish_connection"},
            {"activity_scan", "titleview", "link_step_scan_qrcode"},
            {"activity_message_edit", "titleview", "comm_edit"},
            {"activity_selecttype", "titleview", "feedback_select_type"},
            {"activity_version_change", "titleview", "versionchange_title"},
            {"activity_freeshare", "titleview", "freeshare_title"},
            {"activity_setting_imagegrid", "titleview", "setting_imagegrid"},
            {"activity_discover", "titleview", "discover_title"},
            {"activity_webpage", "titleview", "webpage_title"},
            {"fragment_base_link", "titleview", "comm_link"},
            {"fragment_multilanguage", "titleview", "comm_multi_language"},
            {"activity_userguide", "guidefunctionview_other", "userguide_function_other_desc"},
            {"view_recapp", "tipview", "recapp_title"},
            {"view_edit", "textview_edit", "comm_edit"},
            {"view_linkstep_scan", "button_scan", "link_step_scan_qrcode"},
            {"view_linkstep_manual", "tipview_link", "comm_establish_connection"},
            {"fragment_link_success", "tipview_success", "link_success_linked"},
            {"message_layout_send", "edittext_send", "message_send_hint"},
            {"stub_searchview", "edittext_key", "comm_search"},
    };

    @Test
    public void controlsTheCodeLeavesBlankShowTheirWord() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> blank = new ArrayList<>();
        for (String[] c : LABELLED) {
            FrameLayout parent = new FrameLayout(activity);
            activity.getLayoutInflater().inflate(activity.getResources().getIdentifier(c[0], "layout", activity.getPackageName()), parent, true);
            if (parent.getChildAt(0) instanceof DmSearchView) ((DmSearchView) parent.getChildAt(0)).startInput(); // its hint shows while typing
            View v = parent.findViewById(activity.getResources().getIdentifier(c[1], "id", activity.getPackageName()));
            boolean shown = c[2] == null ? ((ImageView) v).getDrawable() != null
                    : words(v).contains(activity.getString(activity.getResources().getIdentifier(c[2], "string", activity.getPackageName())));
            if (!shown) blank.add(c[0] + "/" + c[1]);
        }
        assertTrue("no word: " + blank, blank.isEmpty());
    }

    private static String words(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|" + ((TextView) v).getHint();
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.append(words(((ViewGroup) v).getChildAt(i)));
        return all.toString();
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
