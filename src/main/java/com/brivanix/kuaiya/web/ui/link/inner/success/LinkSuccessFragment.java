/*
 * Success screen that shows how this device is linked: a mode label, an image, the peer's details
 * and an exit button. A debounced StateUpdateTask, built with a 200 ms delay, calls
 * updateLinkState to redraw these from the share session and the device's network state. The exit
 * button opens a confirm dialog, and confirming stops sharing and hides the button. Listeners hide
 * the button when sharing is toggled off and redraw the screen on a language change.
 */
package com.brivanix.kuaiya.web.ui.link.inner.success;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.animation.ViewAnimations;
import app.device.AppState;
import app.device.FeatureSupport;
import app.device.WifiDirectManager;
import app.drawable2.StateDrawables;
import app.events.toggle.ToggleNotifier;
import app.feature.LogUtil;
import app.handler.throttle.DebounceHandler;
import app.server.handler.auth.ClientInfo;
import app.share.session.ShareSession;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;

@SuppressWarnings("ConstantConditions")
public class LinkSuccessFragment extends BaseFragment implements View.OnClickListener {
    private TipView tipView;
    private TextView linkModeText;
    private ImageView linkImage;
    private TextView deviceInfoText;
    private Fab exitFab;

    /**
     * Skips the update once the owner is gone or flagged destroyed, so a late run does not touch
     * the views.
     */
    private static class StateUpdateTask extends DebounceHandler<LinkSuccessFragment> {
        StateUpdateTask(LinkSuccessFragment owner, int debounceDelayMillis) {
            super(owner, debounceDelayMillis);
        }

        private boolean isInvalid(LinkSuccessFragment owner) {
            return owner == null || owner.destroyed;
        }

        @Override
        public void performRun() {
            LinkSuccessFragment owner = getTarget();
            if (isInvalid(owner)) {
                return;
            }
            owner.updateLinkState();
        }
    }

    private void showExitDialog() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.link_success_break);
        builder.setMessageResId(R.string.link_success_exit_tip);
        // No action is attached to the cancel button.
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.setRightButton(R.string.comm_sure, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSession.getInstance().stopSharing();
                ViewAnimations.scaleOut(exitFab);
                LogUtil.logMessage("link_exit_by_app");
            }
        });
        builder.show();
    }

    private void setupViews() {
        View view = getView();
        tipView = view.findViewById(R.id.tipview_success);
        linkModeText = view.findViewById(R.id.textview_linkmode);
        linkImage = view.findViewById(R.id.imageview_link);
        deviceInfoText = view.findViewById(R.id.textview_link_deviceinfo);
        exitFab = view.findViewById(R.id.fab_exit);
        exitFab.setIcon(StateDrawables.createTintedVector(R.drawable.vc_link_exit, R.color.white));
        exitFab.setOnClickListener(this);
    }

    private void updateLinkState() {
        // When isPhoneClient is true, every branch below picks the phone variant of its image.
        boolean isPhoneClient = ShareSession.getInstance().isPhoneClient();
        // Branches are tried in order and the first match wins; each one needs both the session
        // mode and its network to be up. For example, direct mode on connected Wi-Fi with tether
        // mode set and a phone client gives the WLAN cloud text and img_linked_wlan_cloud_phone.
        // If no branch matches, the previous text and image stay.
        if (ShareSession.getInstance().isDirectMode() && AppState.isWifiConnected()) {
            if (ShareSession.getInstance().isTetherMode()) {
                linkModeText.setText(R.string.link_success_wlan_cloud_mode);
                int resId = isPhoneClient ? R.drawable.img_linked_wlan_cloud_phone : R.drawable.img_linked_wlan_cloud;
                linkImage.setImageResource(resId);
            } else {
                linkModeText.setText(R.string.link_success_wlan_local_mode);
                int resId = isPhoneClient ? R.drawable.img_linked_wlan_local_phone : R.drawable.img_linked_wlan_local;
                linkImage.setImageResource(resId);
            }
        } else if (ShareSession.getInstance().isWifiApMode() && WifiApManager.INSTANCE.isActive()) {
            linkModeText.setText(R.string.link_success_wifiap_mode);
            int resId = isPhoneClient ? R.drawable.img_linked_hotspot_phone : R.drawable.img_linked_hotspot;
            linkImage.setImageResource(resId);
        } else if (ShareSession.getInstance().isWifiClientMode() && WifiDirectManager.getInstance().isConnected()) {
            linkModeText.setText(R.string.link_success_wifidirect_mode);
            int resId = isPhoneClient ? R.drawable.img_linked_hotspot_phone : R.drawable.img_linked_hotspot;
            linkImage.setImageResource(resId);
        } else if (ShareSession.getInstance().hasPeer() && FeatureSupport.isMobileDataAvailable()) {
            linkModeText.setText(R.string.link_success_4g_mode);
            int resId = isPhoneClient ? R.drawable.img_linked_4g_phone : R.drawable.img_linked_4g;
            linkImage.setImageResource(resId);
        }

        // The peer's details go through the string resource's format pattern using the peer's
        // toString(); without a peer, the old text stays.
        ClientInfo peerInfo = ShareSession.getInstance().getPeer();
        if (peerInfo != null) {
            deviceInfoText.setText(String.format(getString(R.string.link_success_deviceinfo), peerInfo.toString()));
        }
        // The exit button is scaled in on every update, which brings it back after a toggle-off
        // event scaled it out.
        ViewAnimations.scaleIn(exitFab);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getEventListenerProxy().register(ToggleNotifier.getInstance(),
                new ToggleNotifier.ToggleListener() {
                    @Override
                    public void onEnabled(boolean enabled) {
                        // Only disabling hides the exit button; re-enabling leaves it hidden until
                        // the next updateLinkState scales it in.
                        if (!enabled) {
                            ViewAnimations.scaleOut(exitFab);
                        }
                    }
                });
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean success) {
                // Resets the title string, then calls refresh so the mode and peer texts are
                // redrawn in the new language.
                tipView.setTitle(R.string.link_success_linked);
                refresh();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_success;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_exit) {
            showExitDialog();
        }
    }

    @Override
    public void initViews() {
        setupViews();
    }

    @Override
    public void initHandler() {
        refreshHandler = new StateUpdateTask(this, 200);
    }
}
