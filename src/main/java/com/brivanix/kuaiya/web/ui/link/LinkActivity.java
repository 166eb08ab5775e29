/*
 * Wraps HomeLinkFragment in its own activity and closes once linking is done. A launch extra marks
 * whether the screen was opened by shaking; then a non-cancelable first-time tip is shown until it
 * has been confirmed. When the toggle notifier reports an enabled link, a weakly held handler
 * finishes the activity 300 ms later, and the fragment's exit button finishes it at once through
 * onStatusChanged.
 */
package com.brivanix.kuaiya.web.ui.link;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import app.activity.ActivityUtils;
import app.handler.weak.WeakReferenceHandler;
import app.events.toggle.ToggleNotifier;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class LinkActivity extends FragmentWrapperActivity implements NetworkStatusListener {

    private boolean shakeEnabled;

    private LinkHandler handler;

    public static void launch(BaseActivity activity) {
        launchWithShake(activity, false);
    }

    public static void launchWithShake(BaseActivity activity, boolean shakeEnabled) {
        Intent intent = new Intent(activity, LinkActivity.class);
        intent.putExtra("intent_extra_shake", shakeEnabled);
        activity.startActivityWithAnim(intent, 12);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Depends on shakeEnabled, which initData reads from the launch intent; the tip is shown
        // only for shake launches and only until it has been marked shown.
        if (!shakeEnabled || SettingPreferences.getInstance().isFirstShakeTipShown()) {
            return;
        }

        final MessageDialog.MessageDialogBuilder dialog = new MessageDialog.MessageDialogBuilder(this);
        dialog.setTitle(R.string.setting_link_first_shake_title);
        dialog.setMessageResId(R.string.setting_link_first_shake_message);
        // The tip is marked shown only through this button, and setCancelable(false) keeps it from
        // being dismissed any other way.
        dialog.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPreferences.getInstance().markFirstShakeTipShown();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            shakeEnabled = intent.getBooleanExtra("intent_extra_shake", false);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        getEventListenerProxy().register(ToggleNotifier.getInstance(), new ToggleNotifier.ToggleListener() {
            @Override
            public void onEnabled(boolean enable) {
                if (enable) {
                    // The handler is created once and reused; each enable event queues another
                    // delayed message, and the first one to arrive finishes the activity.
                    if (handler == null) {
                        handler = new LinkHandler(LinkActivity.this);
                    }
                    handler.sendEmptyMessageDelayed(0, 300);
                }
            }
        });
    }

    private static class LinkHandler extends WeakReferenceHandler<LinkActivity> {

        private LinkHandler(LinkActivity target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg) {
            final LinkActivity activity = getTarget();
            // A message that arrives after the activity has gone is dropped, so nothing is done on
            // a dead activity.
            if (ActivityUtils.isActivityDead(activity)) {
                return;
            }
            if (msg.what == 0) {
                activity.finishSafely();
            }
        }
    }

    @Override
    protected BaseFragment createFragment() {
        return new HomeLinkFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "HomeLinkFragment";
    }

    @Override
    public void onStatusChanged() {
        finishSafely();
    }

    /**
     * Any Exception or Error from finish is printed rather than thrown, since this runs from
     * handler and click callbacks.
     */
    private void finishSafely() {
        try {
            finish();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
