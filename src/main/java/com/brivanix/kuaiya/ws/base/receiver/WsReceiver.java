/*
 * Receives the broadcasts that ReceiverRegistry registers and passes each one that has a non-empty
 * action to IntentEventDispatcher. The static helpers let listeners sort the action string they
 * receive.
 */
package com.brivanix.kuaiya.ws.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;

/**
 * 统一分发Receiver
 */
public class WsReceiver extends BroadcastReceiver {

    /**
     * 是否是package事件
     */
    public static boolean isPackageAction(String action) {
        // The action must be non-null, because equals is called on it; actions dispatched from
        // onReceive are always non-empty.
        return action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED);
    }

    /**
     * 是否是Wifi热点状态事件
     */
    public static boolean isWifiApStateAction(String action) {
        return action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED");
    }

    /**
     * 是否是Wifi连接状态
     */
    public static boolean isWifiP2pStateAction(String action) {
        return action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
    }

    /**
     * 是否是连接状态变化事件
     */
    public static boolean isConnectivityAction(String action) {
        return action.equals(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();

            // Broadcasts whose action is null or empty stop here, which is why listeners can pass
            // the action straight to the helpers above.
            if (!TextUtils.isEmpty(action)) {
                IntentEventDispatcher.getInstance().dispatch(intent, action);
            }
        }
    }
}
