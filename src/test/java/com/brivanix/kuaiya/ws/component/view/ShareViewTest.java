package com.brivanix.kuaiya.ws.component.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareViewTest {

    @Test
    public void cardAttributesShowTheActionWhoseClicksReachTheHomeScreensListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareView card = new ShareView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.card_title, "@string/comm_share")
                .addAttribute(R.attr.card_action, "@string/comm_send")
                .build());
        TextView action = card.findViewById(R.id.share_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("Send", action.getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.img).getVisibility());

        final int[] clicks = {0};
        card.setListener(new ShareViewListener() {
            @Override
            public void onActionClick() {
                clicks[0]++;
            }
        });
        action.performClick();
        card.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void withoutAttributesTheActionStaysHidden() {
        ShareView card = new ShareView(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(View.GONE, card.findViewById(R.id.share_action).getVisibility());
    }
}
