package app.network;

import android.net.NetworkInfo;

import app.AppContext;
import app.device.SystemServices;

/**
 * Whether the device has any usable network (WLAN, mobile data, ...).
 */
public class NetworkState {

    private static NetworkInfo getActiveInfo() {
        return SystemServices.getConnectivityManager(AppContext.getInstance().getContext()).getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isAvailable();
    }
}
