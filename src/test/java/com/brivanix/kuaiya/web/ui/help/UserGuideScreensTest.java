package com.brivanix.kuaiya.web.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.guide.GuideActivity;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.userGuide.GuideEnterView;
import com.brivanix.kuaiya.web.ui.userGuide.UserGuideActivity;
import com.brivanix.kuaiya.web.ui.userGuide.detail.GuideDetailActivity;
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.Type;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserGuideScreensTest {

    @Before
    public void setUp() {
    }

    @Test
    public void guideCardsOpenTheirDetailAndTheLastOneHelp() {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        guide.findViewById(R.id.guidefunctionview_camera).performClick();
        Intent detail = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuideDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Type.CAMERA, detail.getSerializableExtra("intent_extra_type"));
        guide.findViewById(R.id.guidefunctionview_other).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideBannerOpensTheGuideAndClosingItHidesItForGood() {
        HelpActivity host = Robolectric.buildActivity(HelpActivity.class).setup().get();
        GuideEnterView banner = new GuideEnterView(host);
        banner.performClick();
        assertEquals(UserGuideActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        banner.findViewById(R.id.imageview_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, new GuideEnterView(host).getChildCount());
    }

    @Test
    public void helpAnswersInADialogAndOpensProblemsAndTheFirstUseGuide() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.itemview_app_use).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textview_message);
        assertEquals(help.getString(R.string.help_A3), message.getText().toString());

        help.findViewById(R.id.itemview_problem_send).performClick();
        assertEquals(1, shadowOf(help).getNextStartedActivity().getIntExtra("intent_data_problem_type", -1));

        help.findViewById(R.id.itemview_look_guide).performClick();
        Intent firstUse = shadowOf(help).getNextStartedActivity();
        GuideActivity pager = Robolectric.buildActivity(GuideActivity.class, firstUse).setup().get();
        ViewPager pages = pager.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        View start = pager.findViewById(R.id.fab_start);
        assertEquals(0f, start.getScaleX(), 0f);
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the last page scales the start button in
        assertTrue(start.isShown());
        assertEquals(1f, start.getScaleX(), 0f);
        start.performClick();
        // opened from help, the guide only closes; from the first start it goes on to the home screen
        assertTrue(pager.isFinishing());
        assertEquals(null, shadowOf(pager).getNextStartedActivity());

        GuideActivity firstStart = Robolectric.buildActivity(GuideActivity.class).setup().get();
        firstStart.findViewById(R.id.fab_start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(firstStart).getNextStartedActivity().getComponent().getClassName());
    }
}
