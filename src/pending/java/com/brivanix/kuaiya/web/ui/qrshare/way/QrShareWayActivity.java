package com.brivanix.kuaiya.web.ui.qrshare.way;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.OpenGpsHelper;
import com.brivanix.kuaiya.web.ui.view.selectNetworkItem.SelectNetworkItemView;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiHotspotHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewEmptyListener;

import app.device.SystemServices;
import common.app.kit.lib.core.network.NetworkTypeHelper;
import app.drawable2.StateDrawables;
import app.feature.LogUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Lets the user pick how a QR share connects: WLAN, Wi-Fi hotspot or Wi-Fi Direct. The chosen type
 * goes back as the "intent_extra_network_type" extra with RESULT_OK.
 */
public class QrShareWayActivity extends BaseActivity {

    private SelectNetworkItemView wlanItem;
    private SelectNetworkItemView wifiApItem;
    private SelectNetworkItemView wifiDirectItem;

    private int initialNetworkType;

    private void clearSelection() {
        wlanItem.setSelected(false);
        wifiApItem.setSelected(false);
        wifiDirectItem.setSelected(false);
    }

    // 0 = WLAN, 1 = Wi-Fi hotspot, 2 = Wi-Fi Direct
    private SelectNetworkItemView getItemView(int type) {
        switch (type) {
            case 0:
                return wlanItem;
            case 1:
                return wifiApItem;
            case 2:
                return wifiDirectItem;
        }
        return null;
    }

    private void initNetworkItems() {
        wlanItem = findViewById(R.id.itemview_wlan);
        wlanItem.setIcon(StateDrawables.createTintedVector(R.drawable.vc_link_wlan, R.color.black_600));
        wlanItem.setOnClickListener(this);

        wifiApItem = findViewById(R.id.itemview_wifiap);
        wifiApItem.setIcon(StateDrawables.createTintedVector(R.drawable.vc_link_wifiap, R.color.black_600));
        wifiApItem.setOnClickListener(this);

        wifiDirectItem = findViewById(R.id.itemview_wifidirect);
        wifiDirectItem.setIcon(StateDrawables.createTintedVector(R.drawable.vc_link_wifidirect, R.color.black_600));
        wifiDirectItem.setOnClickListener(this);

        // initialNetworkType is read in initViews, so this assumes initViews has already run when
        // initData is called.
        selectItem(initialNetworkType);

        // Hidden items stay in the layout as GONE, and the last visible item gets the bottom or
        // single style so the list's rounded corners still line up.
        boolean wifiApAllowed = WifiHotspotHelper.isHotspotAllowed();
        boolean wifiDirectAllowed = SystemServices.hasWifiDirect(this);
        if (!wifiApAllowed) {
            wifiApItem.setVisibility(View.GONE);
        }
        if (!wifiDirectAllowed) {
            wifiDirectItem.setVisibility(View.GONE);
        }
        // When hotspot and Wi-Fi Direct are both hidden, WLAN is the only item left and takes the
        // single style.
        if (wifiApAllowed && !wifiDirectAllowed) {
            wifiApItem.setType(getResources().getInteger(R.integer.itemview_list_bottom));
        } else if (!wifiApAllowed && !wifiDirectAllowed) {
            wlanItem.setType(getResources().getInteger(R.integer.itemview_single));
        }
    }

    private void selectItem(int type) {
        SelectNetworkItemView itemView = getItemView(type);
        if (itemView != null) {
            itemView.setSelected(true);
        }
    }

    private void onWaySelected(int type) {
        // Choosing the type that was already active closes the screen without setting a result, so
        // the caller sees RESULT_CANCELED.
        if (type == initialNetworkType) {
            finish();
            return;
        }
        clearSelection();
        selectItem(type);
        LogUtil.logTagged("qr_share_select_way", NetworkTypeHelper.typeName(type));
        Intent intent = new Intent();
        intent.putExtra("intent_extra_network_type", type);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_share_way;
    }

    @Override
    public void initData() {
        initTitleView();
        initNetworkItems();
    }

    @Override
    protected void initViews() {
        // Without an extra, the type defaults to 0 (WLAN).
        Intent intent = getIntent();
        if (intent != null) {
            initialNetworkType = intent.getIntExtra("intent_extra_network_type", 0);
        }
    }

    protected void initTitleView() {
        final TitleView titleView = findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewEmptyListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_wlan:
                // WLAN and hotspot only go ahead through runWithLocation, which may ask the user
                // to turn on location first. Wi-Fi Direct is selected at once.
                OpenGpsHelper.INSTANCE.runWithLocation(QrShareWayActivity.this, true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        onWaySelected(0);
                        return null;
                    }
                });
                break;
            case R.id.itemview_wifiap:
                OpenGpsHelper.INSTANCE.runWithLocation(QrShareWayActivity.this, true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        onWaySelected(1);
                        return null;
                    }
                });
                break;
            case R.id.itemview_wifidirect:
                onWaySelected(2);
                break;
        }
    }
}
