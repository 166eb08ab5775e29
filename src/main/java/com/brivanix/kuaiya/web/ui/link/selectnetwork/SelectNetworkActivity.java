/*
 * Lets the user choose one of three connection types (WLAN as 0, hotspot as 1, Wi-Fi Direct as 2)
 * and stores the choice in NetworkTypeManager. initData sets up the title bar and then binds the
 * rows, highlights the stored type and hides rows the device cannot use. Tapping a row goes
 * through OpenGpsHelper.runWithLocation, whose callback passes the row's code to switchNetwork.
 * switchNetwork saves a new type and returns RESULT_OK, or simply closes if the type is unchanged.
 */
package com.brivanix.kuaiya.web.ui.link.selectnetwork;

import android.view.View;

import app.drawable2.StateDrawables;
import app.feature.LogUtil;
import app.share.network.NetworkTypeManager;
import app.device.SystemServices;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.OpenGpsHelper;
import com.brivanix.kuaiya.web.ui.view.selectNetworkItem.SelectNetworkItemView;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiHotspotHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SelectNetworkActivity extends BaseActivity {

    /**
     * These views are assigned in initNetworkViews, so resetSelection and getItemView must not run
     * before it or they would dereference null fields.
     */
    private SelectNetworkItemView wlanItemView;
    private SelectNetworkItemView wifiApItemView;
    private SelectNetworkItemView wifiDirectItemView;

    // Never assigned on this screen, so type 3 has no item to highlight
    private SelectNetworkItemView extraItemView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_network;
    }

    /**
     * Clears only the three row views and leaves extraItemView alone; switchNetwork calls this
     * before highlighting so that only the new choice stays selected.
     */
    private void resetSelection() {
        wlanItemView.setSelected(false);
        wifiApItemView.setSelected(false);
        wifiDirectItemView.setSelected(false);
    }

    /**
     * Returns the row for a type code, for example 1 gives the hotspot row; any code outside 0 to
     * 3 gives null, which highlightItem treats as nothing to select.
     */
    private SelectNetworkItemView getItemView(int type) {
        switch (type) {
            case 0:
                return wlanItemView;
            case 1:
                return wifiApItemView;
            case 2:
                return wifiDirectItemView;
            case 3: {
                return extraItemView;
            }
            default:
                return null;
        }
    }

    private void initNetworkViews() {
        wlanItemView = findViewById(R.id.itemview_wlan);
        wlanItemView.setIcon(StateDrawables.createTintedVector(R.drawable.vc_link_wlan, R.color.black_600));
        wlanItemView.setOnClickListener(this);
        wifiApItemView = findViewById(R.id.itemview_wifiap);
        wifiApItemView.setIcon(StateDrawables.createTintedVector(R.drawable.vc_link_wifiap, R.color.black_600));
        wifiApItemView.setOnClickListener(this);
        wifiDirectItemView = findViewById(R.id.itemview_wifidirect);
        wifiDirectItemView.setIcon(StateDrawables.createTintedVector(R.drawable.vc_link_wifidirect, R.color.black_600));
        wifiDirectItemView.setOnClickListener(this);

        // Marks the stored type's row as selected, for example a saved 2 selects the Wi-Fi Direct
        // row; this runs before the visibility checks below.
        highlightItem(NetworkTypeManager.getInstance().getSavedType());
        // Hotspot and Wi-Fi Direct rows are set to GONE, so they take no space, when the helpers
        // report them unavailable; the WLAN row is always shown.
        if (!WifiHotspotHelper.isHotspotAllowed()) {
            wifiApItemView.setVisibility(View.GONE);
        }
        if (!SystemServices.hasWifiDirect(this)) {
            wifiDirectItemView.setVisibility(View.GONE);
        }
    }

    private void highlightItem(int type) {
        SelectNetworkItemView itemView = getItemView(type);
        if (itemView != null) {
            itemView.setSelected(true);
        }
    }

    /**
     * Choosing the type already saved closes the screen at once: setResult is not called and
     * nothing is logged. A new type is saved, highlighted, logged under "link_switch_network" with
     * the code as value, and reported as RESULT_OK before finishing.
     */
    private void switchNetwork(int type) {
        if (type == NetworkTypeManager.getInstance().getSavedType()) {
            finish();
            return;
        }
        NetworkTypeManager.getInstance().setSavedType(type);
        resetSelection();
        highlightItem(type);
        LogUtil.logNumber("link_switch_network", type);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initData() {
        initTitleView();
        initNetworkViews();
    }

    protected void initTitleView() {
        TitleView titleView = findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                // Closing from the title bar sets no result, just like choosing the current type
                // again.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row's switch runs only when OpenGpsHelper invokes the callback; clicks from any
        // other view match no case and are ignored.
        switch (v.getId()) {
            case R.id.itemview_wlan:
                OpenGpsHelper.INSTANCE.runWithLocation(this, true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        switchNetwork(0);
                        return null;
                    }
                });
                break;
            case R.id.itemview_wifiap:
                OpenGpsHelper.INSTANCE.runWithLocation(this, true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        switchNetwork(1);
                        return null;
                    }
                });
                break;
            case R.id.itemview_wifidirect:
                OpenGpsHelper.INSTANCE.runWithLocation(this, true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        switchNetwork(2);
                        return null;
                    }
                });
                break;
        }
    }
}
