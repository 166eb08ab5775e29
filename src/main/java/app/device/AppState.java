package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import app.AppContext;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Enumeration;

/**
 * State of the Wi-Fi (WLAN) link this device is a client of, and the local addresses and ports the
 * servers use.
 */
public class AppState {

    private static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = SystemServices.getConnectivityManager(getContext()).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isWifiClientConnected() {
        return isWifiConnected();
    }

    public static boolean isWlanConnected() {
        return isWifiConnected();
    }

    public static boolean isNetworkActive() {
        return isWifiConnected();
    }

    public static boolean isActive() {
        return isWifiConnected();
    }

    /**
     * Ads load over WLAN on every channel.
     */
    public static boolean isForeground() {
        return isWifiConnected();
    }

    /**
     * Over WLAN the update check costs no mobile data, so it is not held to the daily interval.
     */
    public static boolean isUpdateCheckForced() {
        return isWifiConnected();
    }

    public static boolean isWifiEnabled() {
        return SystemServices.getWifiManager(getContext()).isWifiEnabled();
    }

    public static void enableWifi() {
        SystemServices.getWifiManager(getContext()).setWifiEnabled(true);
    }

    public static void disableWifi() {
        SystemServices.getWifiManager(getContext()).setWifiEnabled(false);
    }

    public static boolean isWifiDirectSupported() {
        return SystemServices.hasWifiDirect(getContext());
    }

    /**
     * The SSID without its quotes, or "" when not connected.
     */
    public static String getSsid() {
        WifiInfo info = SystemServices.getWifiManager(getContext()).getConnectionInfo();
        String ssid = info != null ? info.getSSID() : null;
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The WLAN address; without one (tethering, mobile data) the first address of the other
     * interfaces.
     */
    public static String getIpAddress() {
        WifiInfo info = SystemServices.getWifiManager(getContext()).getConnectionInfo();
        int ip = info != null ? info.getIpAddress() : 0;
        if (ip != 0) {
            // WifiInfo holds the address in little-endian order.
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
        }
        return getLocalIpAddress();
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "0.0.0.0".
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    public static boolean isPortInUse(int port) {
        ServerSocket socket = null;
        try {
            socket = new ServerSocket(port);
            return false;
        } catch (IOException e) {
            return true;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void openWlanSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openNetworkSettings(Activity activity) {
        openWlanSettings(activity);
    }
}
