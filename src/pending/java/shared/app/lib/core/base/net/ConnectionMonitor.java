package shared.app.lib.core.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import app.device.SystemServices;
import app.hotspot.events.FeatureEventHub;

/**
 * Watches the device's networks from Lollipop on and announces each one that comes or goes
 * through FeatureEventHub, so the link screens follow WLAN and mobile data.
 */
public class ConnectionMonitor {

    private static ConnectionMonitor instance;

    private ConnectivityManager manager;
    private ConnectivityManager.NetworkCallback callback;

    private ConnectionMonitor() {
    }

    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            synchronized (ConnectionMonitor.class) {
                if (instance == null) {
                    instance = new ConnectionMonitor();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Context context) {
        if (callback != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        manager = SystemServices.getConnectivityManager(context);
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                FeatureEventHub.getInstance().notifyFeatures();
            }

            @Override
            public void onLost(Network network) {
                FeatureEventHub.getInstance().notifyFeatures();
            }
        };
        try {
            manager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback = null;
        }
    }

    public synchronized void unregister() {
        if (callback == null) {
            return;
        }
        try {
            manager.unregisterNetworkCallback(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback = null;
    }
}
