package com.brivanix.kuaiya.web.ui.link.inner.step;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.device.AppState;
import app.device.FeatureSupport;
import app.device.WifiDirectManager;
import app.handler.throttle.DebounceHandler;
import app.share.network.NetworkTypeManager;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.link.inner.step.manualView.LinkStepManualView;
import com.brivanix.kuaiya.web.ui.link.scan.AuthActivity;
import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

@SuppressWarnings("ConstantConditions")
public class LinkStepFragment extends BaseFragment implements ScanProxy {
    private LinkStepManualView manualView;

    private static class RefreshTask extends DebounceHandler<LinkStepFragment> {
        RefreshTask(LinkStepFragment owner, int debounce) {
            super(owner, debounce);
        }

        private boolean isInvalid(LinkStepFragment owner) {
            return owner == null || owner.destroyed;
        }

        @Override
        public void performRun() {
            LinkStepFragment owner = getTarget();
            if (isInvalid(owner)) {
                return;
            }

            // saved network type: 0 WLAN, 1 hotspot, 2 Wi-Fi Direct, 3 mobile data
            int type = NetworkTypeManager.getInstance().getSavedType();
            // Each saved type shows a view only if its link is really up. If none matches, the
            // current visibility stays as it is. Mobile data is the only case that shows the scan
            // view.
            if (type == 0 && AppState.isWifiConnected()) {
                owner.showManualView();
            } else if (type == 2 && WifiDirectManager.getInstance().isConnected()) {
                owner.showManualView();
            } else if (type == 1 && WifiApManager.INSTANCE.isActive()) {
                owner.showManualView();
            } else if (type == 3 && FeatureSupport.isMobileDataAvailable()) {
                owner.showScanView();
            }
        }
    }

    private void showManualView() {
        scanView.setVisibility(View.GONE);
        manualView.setVisibility(View.VISIBLE);
        // The manual view's timer is stopped each time it is shown.
        manualView.stopTimer();
    }

    private void showScanView() {
        manualView.setVisibility(View.GONE);
        scanView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 3 are handled here.
        if (requestCode != 3) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            try {
                // An OK result without data still opens AuthActivity, with an empty QR string.
                String qr = "";
                if (data != null) {
                    qr = data.getStringExtra("data_scan_web_qrcode");
                }
                Intent intent = new Intent(getActivity(), AuthActivity.class);
                intent.putExtra("data_web_qrcode", qr);
                // A failure while starting the auth screen is printed and ignored, so the fragment
                // stays on screen.
                launchActivityForResult(intent, 11);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startScan() {
        ScanActivity.startScanForFragment(this);
    }

    /**
     * When the fragment becomes visible to the user, the manual view's scan button is hidden.
     */
    @Override
    public void l0(boolean userVisible) {
        super.l0(userVisible);
        if (!userVisible) {
            return;
        }

        manualView.hideScanFab();
    }

    @Override
    public void initViews() {
        // Both views send scan requests back to this fragment through startScan.
        View viewRoot = getView();
        manualView = viewRoot.findViewById(R.id.linkstep_manualview);
        manualView.setOnScanProxy(this);
        this.scanView = viewRoot.findViewById(R.id.linkstep_scanview);
        scanView.setOnScanProxy(this);
    }

    private LinkStepScanView scanView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_step;
    }

    @Override
    public void createPresenter() {
        // Refreshes are debounced by 200 ms, the same delay the parent uses.
        refreshHandler = new RefreshTask(this, 200);
    }

}
