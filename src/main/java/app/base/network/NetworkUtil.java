package app.base.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.AppContext;
import app.device.SystemServices;
import app.network.NetworkState;

public class NetworkUtil {

    public static boolean isConnected() {
        return NetworkState.isConnected();
    }

    /**
     * The kind of the active network: "wifi", "mobile", "other", or "none" without a connection.
     */
    public static String getNetworkType() {
        NetworkInfo info = SystemServices.getConnectivityManager(AppContext.getInstance().getContext()).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }
}
