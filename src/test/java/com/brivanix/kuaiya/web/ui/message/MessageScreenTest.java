package com.brivanix.kuaiya.web.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.share.session.ShareSession;
import app.webshare.WebShareSdk;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.link.LinkActivity;
import com.brivanix.kuaiya.web.ui.link.shareSend.LinkAndSendActivity;
import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard;
import com.brivanix.kuaiya.web.ui.message.edit.MessageEditActivity;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;
import com.brivanix.kuaiya.ws.component.view.itemview.InputItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessageScreenTest {

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }

    /** The messages screen, once its stored messages are loaded into its list. */
    private static MessageActivity openMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(WebShareSdk.getInstance(), "appRef", new WeakReference<>(app));
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> MessageClipboard.getInstance().isLoaded() && list.getAdapter() != null));
        return activity;
    }

    @Test
    public void aTextSentWithoutALinkIsKeptAsFailedAndItsResendOpensTheLinkScreen() throws Exception {
        final MessageActivity activity = openMessages();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        final int before = MessageClipboard.getInstance().loadMessages().size();

        ((EditText) activity.findViewById(R.id.edittext_send)).setText("hello browser");
        activity.findViewById(R.id.imageview_send).performClick();
        ArrayList<DmMessage> stored = MessageClipboard.getInstance().loadMessages();
        assertEquals(before + 1, stored.size());
        DmMessage sent = stored.get(stored.size() - 1);
        assertEquals("hello browser", sent.getMContent());
        assertEquals(false, sent.getMSendSuccess());

        assertTrue(waitFor(() -> row(list, "hello browser") != null));
        View failIcon = row(list, "hello browser").findViewById(R.id.imageview_send_fail);
        assertEquals(View.VISIBLE, failIcon.getVisibility());
        failIcon.performClick();
        assertEquals(LinkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEditedMessageSentOverTheLinkStandsOnceEdited() throws Exception {
        final MessageActivity activity = openMessages();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        ((EditText) activity.findViewById(R.id.edittext_send)).setText("first draft");
        activity.findViewById(R.id.imageview_send).performClick();
        assertTrue(waitFor(() -> row(list, "first draft") != null));

        row(list, "first draft").findViewById(R.id.textview_content).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        ShareSession.getInstance().startSharing("/"); // a browser is linked
        try {
            MessageEditActivity editor = Robolectric.buildActivity(MessageEditActivity.class, edit).setup().get();
            ((InputItemView) editor.findViewById(R.id.inputitemview_content)).setInput("final text");
            editor.findViewById(R.id.imageview_right).performClick(); // send
        } finally {
            ShareSession.getInstance().stopSharing();
        }
        int drafts = 0;
        int finals = 0;
        for (DmMessage message : MessageClipboard.getInstance().loadMessages()) {
            drafts += message.getMContent().equals("first draft") ? 1 : 0;
            finals += message.getMContent().equals("final text") ? 1 : 0;
        }
        assertEquals(0, drafts);
        assertEquals(1, finals);
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.textview_content);
            if (content != null && text.contentEquals(content.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aTextSharedFromAnotherAppOpensTheMessageScreenWithTheTextInItsInput() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(WebShareSdk.getInstance(), "appRef", new WeakReference<>(app));
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "meet at noon");
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<String> names = new ArrayList<>();
        for (ResolveInfo target : targets) {
            names.add(target.activityInfo.name);
        }
        // the file sender takes any type, so the chooser offers both; the message screen takes text
        Collections.sort(names);
        assertEquals(Arrays.asList(LinkAndSendActivity.class.getName(), MessageActivity.class.getName()), names);

        Activity activity = Robolectric.buildActivity(Class.forName(names.get(1)).asSubclass(Activity.class), share).setup().get();
        EditText input = activity.findViewById(R.id.edittext_send);
        assertEquals("meet at noon", input.getText().toString());
        assertEquals("meet at noon".length(), input.getSelectionStart());
    }
}
