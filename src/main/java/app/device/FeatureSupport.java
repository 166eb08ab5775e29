package app.device;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import app.AppContext;
import app.layout.AndroidVersion;

/**
 * State of the mobile data (4G) link, the fourth network type a browser can link over.
 */
public class FeatureSupport {

    public static boolean isMobileConnected() {
        NetworkInfo info = SystemServices.getConnectivityManager(AppContext.getInstance().getContext())
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    public static boolean isSupported() {
        return isMobileConnected();
    }

    public static boolean isEnabled() {
        return isMobileConnected();
    }

    public static boolean isMobileDataAvailable() {
        return isMobileConnected();
    }

    /**
     * Over mobile data the automatic update check waits for its daily interval.
     */
    public static boolean isAutoUpdateEnabled() {
        return isMobileConnected();
    }

    /**
     * Switches mobile data on where apps still may (before Oreo, through the hidden
     * ConnectivityManager call); otherwise, or when that fails, opens the mobile network settings.
     */
    public static void enableMobileData(Activity activity) {
        if (!AndroidVersion.isUnsupportedVersion()) {
            try {
                ConnectivityManager cm = SystemServices.getConnectivityManager(activity);
                cm.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(cm, true);
                return;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
