package com.brivanix.kuaiya.ws.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.image.ImageDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {

    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }

    @Test
    public void buttonClickDismissesThenCallsOnlyItsListener() {
        BaseWrapperDialog.WrapperBuilder builder = new BaseWrapperDialog.WrapperBuilder(activity);
        builder.setTitle(R.string.comm_delete);
        builder.setContentView(new TextView(activity));
        builder.setLeftButton(R.string.comm_cancel, record("left"));
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, record("right"));
        BaseWrapperDialog dialog = builder.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.button_middle).getVisibility());
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
        Button right = dialog.findViewById(R.id.button_right);
        assertEquals(activity.getResources().getColor(R.color.dialog_button_red), right.getCurrentTextColor());

        right.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, clicks.size());
        assertEquals("right", clicks.get(0));
    }

    @Test
    public void nullListenerStillClosesAndUncancelableIgnoresBack() {
        BaseWrapperDialog.WrapperBuilder builder = new BaseWrapperDialog.WrapperBuilder(activity);
        builder.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, null);
        builder.setCancelable(false);
        BaseWrapperDialog dialog = builder.show();

        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.textview_title).getVisibility());
        dialog.findViewById(R.id.button_middle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void imageDialogWithoutBitmapOrTextCollapsesBoth() {
        ImageDialog empty = new ImageDialog.ImageDialogBuilder(activity).show();
        assertEquals(View.GONE, empty.findViewById(R.id.imageview).getVisibility());
        assertEquals(0, ((TextView) empty.findViewById(R.id.textview_desc)).getMaxHeight());

        ImageDialog.ImageDialogBuilder builder = new ImageDialog.ImageDialogBuilder(activity);
        builder.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        builder.setSize(40, 30);
        ImageDialog dialog = builder.show();
        View image = dialog.findViewById(R.id.imageview);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(40, image.getLayoutParams().width);
    }
}
