/*
 * Hosts the link screen: it fills a root layout and title bar, places a LinkInnerFragment as a
 * child, and keeps the shared NetworkTypeManager's current network type (0 to 3) matched to what
 * the device has running. initViews builds the views and finds the child, then initData seeds the
 * type from the last saved one and may flag auto-opening. After that, becoming visible, returning
 * from the network picker and events from three notifiers each reselect the type and refresh the
 * inner fragment. The title bar callbacks are empty so subclasses can route them to
 * openSelectNetwork and openPrivacy.
 */
package com.brivanix.kuaiya.web.ui.link;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.layout.AndroidVersion;
import app.device.AppState;
import app.device.FeatureSupport;
import app.device.WifiDirectManager;
import app.hotspot.events.FeatureEventHub;
import app.events.core.IntNotifier;
import app.events.toggle.ToggleNotifier;
import app.share.network.NetworkTypeManager;
import app.share.session.ShareSession;
import app.settings.prefs.SettingsPrefs;
import app.feature.LogUtil;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.link.inner.LinkInnerFragment;
import com.brivanix.kuaiya.web.ui.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.web.ui.link.selectnetwork.SelectNetworkActivity;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

import java.util.ArrayList;

public  class BaseLinkFragment extends BaseFragment implements TitleViewListener {

    protected LinearLayout layoutRoot;

    /**
     * Set by ensureInnerFragment; prepareInnerFragment, onActivityResult and the listeners call it
     * directly, so it must be resolved before any of them run.
     */
    private LinkInnerFragment linkInnerFragment;
    protected TitleView titleView;

    @Override
    public void initData() {
        // Runs from initData, after initViews has resolved linkInnerFragment through
        // ensureInnerFragment.
        prepareInnerFragment();
    }

    @Override
    public void initViews() {
        layoutRoot = (LinearLayout) getView().findViewById(R.id.layout_root);
        initTitleView();
        ensureInnerFragment();
        // The tag must match the one ensureInnerFragment looks up, so after recreation the
        // existing child is reused instead of a second one being created.
        replaceChildFragmentWithTag(R.id.layout_linkinner_fragment,
                linkInnerFragment, 3, "fragment_tag_link_inner");

        // Returning true consumes every touch on the root, so taps do not fall through to views
        // behind this fragment.
        layoutRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    protected void initTitleView() {
        titleView = (TitleView) getView().findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(this);
    }

    /**
     * Copies the last saved network type into the current one and flags auto-opening only when
     * that setting is on and the saved transport is off; for example, last type 1 with the access
     * point inactive sets the flag, while last type 0 never does.
     */
    private void prepareInnerFragment()
    {
        int lastNetworkType = NetworkTypeManager.getInstance().getLastNetworkType();
        if (SettingsPrefs.getInstance().isAutoOpenNetwork()) {
            boolean needAutoOpenNetwork = false;
            if (lastNetworkType == 1 && !WifiApManager.INSTANCE.isActive()) {
                needAutoOpenNetwork = true;
            } else if (lastNetworkType == 2 && !WifiDirectManager.getInstance().isActive()) {
                needAutoOpenNetwork = true;
            }

            if (needAutoOpenNetwork) {
                linkInnerFragment.setNeedAutoOpenNetwork(true);
            }
        }
        NetworkTypeManager.getInstance().setNetworkType(lastNetworkType);
        linkInnerFragment.refresh();
    }

    /**
     * Does nothing while the share session has shared paths, so the network cannot be switched
     * mid-share; the request code 4 is the one onActivityResult checks.
     */
    protected void openSelectNetwork() {
        if (ShareSession.getInstance().hasSharedPaths()) {
            return;
        }

        Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
        startActivityForResultWithAnim(intent, 4, 12);
        LogUtil.logMessage("link_click_switch_network");
    }

    protected void openPrivacy() {
        Intent intent = new Intent(getActivity(), PrivacyActivity.class);
        startActivityWithAnim(intent, 12);
    }

    /**
     * Empty so the base class takes no title bar action; HomeLinkFragment overrides all three.
     */
    @Override
    public void onBackClick() {

    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_link;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from SelectNetworkActivity (request 4, RESULT_OK) makes the inner
        // fragment try to open the chosen network on refresh.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            linkInnerFragment.setNeedAutoOpenNetwork(true);
            linkInnerFragment.refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The network is rechecked only when the fragment becomes visible again, since state may
        // have changed while it was hidden.
        if (hidden) {
            return;
        }

        resolveNetworkType();
    }

    /**
     * Prefers the child already registered under the tag, so a restored fragment is reused; a new
     * instance is made only when none exists.
     */
    private void ensureInnerFragment() {
        if (linkInnerFragment == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("fragment_tag_link_inner");
            linkInnerFragment = fragment != null ? (LinkInnerFragment) fragment :
                    new LinkInnerFragment();
        }
    }

    /**
     * Hook called from the toggle listener with the new enabled state; the base does nothing.
     */
    protected void onLinkStateChanged(boolean isLinked) {

    }

    /**
     * Without link support the answer is false; with support for all networks it is true;
     * otherwise only saved types 0 and 1 qualify, so a saved type 2 gives false.
     */
    public static boolean isLinkReady() {
        if (!AndroidVersion.isLinkSupported()) {
            return false;
        }

        if (AndroidVersion.isAllNetworksSupported()) {
            return true;
        }

        int networkType = NetworkTypeManager.getInstance().getLastNetworkType();
        return networkType == 0 || networkType == 1;
    }

    // Keeps the selected network type while it is still available, otherwise switches to an active one.
    private void resolveNetworkType() {
        if (ShareSession.getInstance().hasSharedPaths()) {
            return;
        }

        // Each type is tied to its own check: 0 to a WLAN connection, 1 to the access point, 2 to
        // Wi-Fi Direct, 3 to FeatureSupport; a type whose check passes is kept.
        int networkType = NetworkTypeManager.getInstance().getNetworkType();
        boolean isHotspot = AppState.isWlanConnected();
        boolean isDirect = WifiDirectManager.getInstance().isActive();
        boolean isAp = WifiApManager.INSTANCE.isActive();
        if (networkType == 0 && isHotspot) {
            return;
        }
        if (networkType == 1 && isAp) {
            return;
        }
        if (networkType == 2 && isDirect) {
            return;
        }
        if (networkType == 3 && FeatureSupport.isSupported()) {
            return;
        }

        // Falls back to the first active transport in order 0, 1, 2; with none active, types 1 and
        // 2 stay as they are, and 0 or 3 becomes 2 or 1 by preference, so type 3 without support
        // and nothing running turns into 1 unless Wi-Fi Direct is preferred.
        if (isHotspot) {
            networkType = 0;
        } else if (isAp) {
            networkType = 1;
        } else if (isDirect) {
            networkType = 2;
        } else if (networkType != 1
                && networkType != 2) {
            networkType = AndroidVersion.isWifiDirectPreferred() ? 2 : 1;
        }

        NetworkTypeManager.getInstance().setNetworkType(networkType);
        ensureInnerFragment();
        linkInnerFragment.refresh();
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        // On feature events, keeps the type if its transport is active or, for 1 and 2, merely
        // enabled, which is looser than resolveNetworkType.
        getEventListenerProxy().register(FeatureEventHub.getInstance(),new FeatureEventHub.FeatureListener() {
            @Override
            public void onFeatures(ArrayList<Integer> arrayList) {
                int networkType = NetworkTypeManager.getInstance().getNetworkType();
                boolean ok = false;

                if (networkType == 0 && AppState.isWlanConnected()) {
                    ok = true;
                } else if (networkType == 1 && (WifiApManager.INSTANCE.isActive()
                        || WifiApManager.INSTANCE.isEnabled())) {
                    ok = true;
                } else if (networkType == 2 && (WifiDirectManager.getInstance().isActive()
                        || WifiDirectManager.getInstance().isEnabled())) {
                    ok = true;
                } else if (networkType == 3 && FeatureSupport.isSupported()) {
                    ok = true;
                }

                // When the check fails and nothing is active, the type is written back unchanged;
                // for example, type 2 with Wi-Fi Direct off and nothing else running stays 2.
                if (!ok) {
                    if (AppState.isWlanConnected()) {
                        networkType = 0;
                    } else if (WifiApManager.INSTANCE.isActive()) {
                        networkType = 1;
                    } else if (WifiDirectManager.getInstance().isActive()) {
                        networkType = 2;
                    }
                }

                NetworkTypeManager.getInstance().setNetworkType(networkType);
                linkInnerFragment.refresh();
            }
        });

        getEventListenerProxy().register(ToggleNotifier.getInstance(), new ToggleNotifier.ToggleListener() {
            @Override
            public void onEnabled(boolean enabled) {
                if (enabled) {
                    int networkType = NetworkTypeManager.getInstance().getNetworkType();
                    // Maps the session's mode to a type; with no mode matched the current type is
                    // kept.
                    if (ShareSession.getInstance().isDirectMode()) {
                        networkType = 0;
                    } else if (ShareSession.getInstance().isWifiApMode()) {
                        networkType = 1;
                    } else if (ShareSession.getInstance().isWifiClientMode()) {
                        networkType = 2;
                    } else if (ShareSession.getInstance().isTetherMode()) {
                        networkType = 3;
                    }

                    NetworkTypeManager.getInstance().setNetworkType(networkType);

                    // A picker still open on top is closed, since the link is now up.
                    if (ActivityTracker.getCurrentActivity() instanceof SelectNetworkActivity) {
                        ActivityTracker.getCurrentActivity().finish();
                    }
                }

                // The right title image is hidden while linked; HomeLinkFragment's
                // onLinkStateChanged repeats the same toggle.
                if (enabled) {
                    titleView.hideRightImage();
                } else {
                    titleView.showRightImage();
                }
                onLinkStateChanged(enabled);
                linkInnerFragment.refresh();
            }
        });

        getEventListenerProxy().register(IntNotifier.getInstance(), new IntNotifier.IntListener() {
            @Override
            public void onInt(int networkType) {
                // Only the value 2 triggers a refresh; other values are ignored.
                if (networkType == 2) {
                    linkInnerFragment.refresh();
                }
            }
        });
    }


}
