package com.brivanix.kuaiya.web.ui.send;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.record.SendRecordActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // DmApplication is not in the build yet
public class SendScreenTest {

    /** Nothing in this version of the app hosts the send grid; the test hosts it as the wrappers do. */
    public static class Host extends FragmentWrapperActivity {
        @Override
        protected BaseFragment createFragment() {
            return new SendFragment();
        }

        @Override
        protected String getFragmentTag() {
            return "SendFragment";
        }
    }

    private static void click(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent next(Host host, Class<?> expected) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void entriesOpenTheMediaPickerAtTheirPositionOnceStorageIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = host.findViewById(R.id.recyclerview);

        // The app list needs no storage permission; the image picker waits for it.
        click(grid, 3);
        assertEquals(5, next(host, SendMediaActivity.class).getIntExtra("intent_data_send_pos", -1));
        click(grid, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(host).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] positions = {13, 12, 10, 5, 0, 11, 7, 6};
        for (int i = 0; i < positions.length; i++) {
            click(grid, i);
            assertEquals(positions[i], next(host, SendMediaActivity.class).getIntExtra("intent_data_send_pos", -1));
        }

        host.findViewById(R.id.imageview_left).performClick();
        next(host, MessageActivity.class);
        host.findViewById(R.id.textview_right).performClick();
        next(host, SendRecordActivity.class);
    }
}
