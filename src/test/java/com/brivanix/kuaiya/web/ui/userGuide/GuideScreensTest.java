package com.brivanix.kuaiya.web.ui.userGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.AppContext;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.help.CommonProblemActivity;
import com.brivanix.kuaiya.web.ui.userGuide.detail.GuideDetailActivity;
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    @Before
    public void setUp() {
        AppContext.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication(), false);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void guideRowOpensTheViewerAtItsPictureAndBackClosesOnlyTheViewer() throws Exception {
        Intent intent = new Intent().putExtra("intent_extra_type", Type.MESSAGE);
        GuideDetailActivity activity = Robolectric.buildActivity(GuideDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(activity.getString(R.string.message_tip_2), ((TextView) second.findViewById(R.id.textview)).getText().toString());

        second.performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertFalse(pager.isShown());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void problemScreenShowsTheSectionOfItsTypeAndAnswersInADialog() {
        Intent intent = new Intent().putExtra("intent_data_problem_type", 2);
        CommonProblemActivity activity = Robolectric.buildActivity(CommonProblemActivity.class, intent).setup().get();
        assertEquals(null, activity.findViewById(R.id.itemview_link_wlan));
        activity.findViewById(R.id.itemview_camera_error).performClick();
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textview_message);
        assertEquals(activity.getString(R.string.comm_problem_camera_error_desc), message.getText().toString());
    }
}
