/*
 * Shows a contact page whose email address comes from a string resource. A floating button copies
 * the address to the clipboard with a confirmation message, and a button opens an email to it with
 * a fixed subject.
 */
package com.brivanix.kuaiya.web.ui.aboutus;

import android.view.View;

import app.clipboard.ClipboardUtils;
import app.drawable2.StateDrawables;
import app.launch.ShareUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

public class BdActivity extends BaseActivity {
    private TitleView titleView;
    private Fab copyFab;
    private WsButton contactUsButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bd;
    }

    @Override
    public void initData() {
        initTitleView();

        copyFab = (Fab) findViewById(R.id.fab_copy);
        copyFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_comm_copy, R.color.black_500));
        copyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyToClipboard(getEmail(), R.string.bd_email_copied);
            }
        });

        contactUsButton = (WsButton) findViewById(R.id.button_contact_us);
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.sendEmail(BdActivity.this, getEmail(), "WebShare SDK");
            }
        });
    }

    /**
     * Maps the title back button to the normal back handling.
     */
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    /**
     * Both click handlers read the address here, so changing the bd_email resource changes the
     * copied address and the mailed address together.
     */
    private String getEmail() {
        return getString(R.string.bd_email);
    }
}
