package com.brivanix.kuaiya.ws.component.view.titleview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import com.brivanix.kuaiya.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {

    @Test
    public void attributesFillTheBarAndEachSideReportsToItsListener() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), false);
        TitleView bar = new TitleView(Robolectric.buildActivity(Activity.class).setup().get(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.titleview_title, "@string/comm_tip")
                        .addAttribute(R.attr.titleview_right, "@string/comm_edit")
                        .addAttribute(R.attr.titleview_shadow_show, "false")
                        .build());
        assertEquals("Tip", ((TextView) bar.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Edit", bar.getRightText());
        assertEquals(View.GONE, bar.getBottomShadow().getVisibility());

        final StringBuilder clicks = new StringBuilder();
        bar.setOnTitleViewListener(new SimpleTitleViewListener() {
            @Override
            public void onLeftClick() {
                clicks.append("left ");
            }

            @Override
            public void onRightClick() {
                clicks.append("right ");
            }
        });
        bar.findViewById(R.id.layout_leftbutton).performClick();
        bar.findViewById(R.id.textview_right).performClick();
        bar.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeftButtonClick() {
                clicks.append("back");
            }
        });
        bar.findViewById(R.id.imageview_left).performClick();
        assertEquals("left right back", clicks.toString());
    }
}
