package com.brivanix.kuaiya.web.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.text.InputType;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;


import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.feedback.lookfeedback.LookFeedbackActivity;
import com.brivanix.kuaiya.web.ui.feedback.lookfeedback.LookFeedbackViewModel;
import com.brivanix.kuaiya.web.ui.feedback.setting.FbsActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.InputItemView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import lib.core.base.kit.module.ServerConfig;
import localserver.RemoteServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackScreensTest {

    private final RemoteServerStub server = new RemoteServerStub();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = server.start(0);
        System.setProperty(ServerConfig.URL_PROPERTY, base);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerConfig.URL_PROPERTY);
        server.stop();
    }

    private String stored() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/s1/feedback").openConnection();
        if (c.getResponseCode() != 200) {
            return "";
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        assertTrue(check.ok());
    }

    @Test
    public void feedbackIsSentToTheServerAndTheDeveloperListDeletesIt() throws Exception {
        FeedbackActivity write = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((InputItemView) write.findViewById(R.id.inputitemview_content)).setInput("pictures do not arrive");
        write.findViewById(R.id.button_submit).performClick();
        // no e-mail stored yet: the dialog offers to send anyway
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        waitFor(() -> stored().contains("pictures do not arrive"));

        LookFeedbackActivity look = Robolectric.buildActivity(LookFeedbackActivity.class).setup().get();
        RecyclerView list = look.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        look.findViewById(R.id.textview_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        waitFor(() -> !stored().contains("pictures do not arrive") && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void feedbackThatCannotReachTheServerIsReportedAsANetworkError() throws Exception {
        server.stop();
        FeedbackActivity write = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((InputItemView) write.findViewById(R.id.inputitemview_content)).setInput("pictures do not arrive");
        write.findViewById(R.id.button_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        waitFor(() -> write.getString(R.string.comm_network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSettingsEmailFieldIsATextField() {
        FbsActivity a = Robolectric.buildActivity(FbsActivity.class).setup().get();
        int type = ((InputItemView) a.findViewById(R.id.inputitemview_email)).getEditText().getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT, type & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void theDeveloperListLoadsEmptyInsteadOfCrashingWhenTheServerIsDown() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        server.stop();
        LookFeedbackActivity look = Robolectric.buildActivity(LookFeedbackActivity.class).setup().get();
        LookFeedbackViewModel model = new ViewModelProvider(look).get(LookFeedbackViewModel.class);
        waitFor(() -> crash[0] != null || model.getLiveData().getValue() != null);
        assertNull(crash[0]);
    }
}
