/*
 * Starts, stops and inspects the Wi-Fi access point through hidden WifiManager and
 * ConnectivityManager methods called by reflection. startHotspot turns station Wi-Fi off first and
 * records in restoreOnStop whether it was on, so restoreHotspot can switch it back on after
 * stopHotspot. SSID and password are read from the current AP configuration, and a generated SSID
 * fills in when none is set. getHostIp looks for an IPv4 address on a tethered interface and polls
 * through waitForIp when none is present yet. Reflection failures are printed and mapped to false,
 * null, an empty string or an AP state code that the state checks do not match.
 */
package com.brivanix.kuaiya.ws.base.network.wifiap;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import app.AppContext;
import app.layout.AndroidVersion;
import app.device.SystemServices;
import app.device.AppState;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiHotspotHelper {

    /**
     * Resolved once at class load; null when android.os.SystemProperties cannot be found, in which
     * case getSystemBoolean ends in its catch and returns false.
     */
    private static final Class<?> systemPropertiesClass = getSystemPropertiesClass();
    /**
     * Set during startHotspot; isApEnabled returns true while it is set, so an overlapping start
     * returns early.
     */
    private static boolean starting;
    /**
     * Whether station Wi-Fi was on when startHotspot ran; read by restoreHotspot.
     */
    private static boolean restoreOnStop;

    private static Class<?> getSystemPropertiesClass() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return cls;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static boolean getSystemBoolean(String key) {
        boolean defValue = false;
        try {
            return ((Boolean) systemPropertiesClass.getMethod("getBoolean", new Class[]{String.class, Boolean.TYPE}).invoke(null, new Object[]{key, Boolean.valueOf(false)})).booleanValue();
        } catch (Exception exception) {
            exception.printStackTrace();
            return defValue;
        }
    }

    /**
     * Returns true when the hotspot is not allowed or not enabling or enabled, since nothing is
     * left to stop; otherwise the result of the disable call, or false when reflection fails.
     */
    static boolean stopHotspot() {
        boolean result = false;
        if (!isHotspotAllowed()) {
            return true;
        }
        if (isApEnabling() || isApEnabled()) {
            WifiManager wm = SystemServices.getWifiManager(AppContext.getInstance().getContext());
            try {
                // Disables the access point with its current configuration via hidden WifiManager methods
                Method method = wm.getClass().getMethod("getWifiApConfiguration", new Class[0]);
                method.setAccessible(true);
                WifiConfiguration oldConfig = (WifiConfiguration) method.invoke(wm, new Object[0]);
                result = ((Boolean) wm.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE}).invoke(wm, new Object[]{oldConfig, Boolean.valueOf(false)})).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return result;
    }

    /**
     * Stops the AP before re-enabling Wi-Fi, and re-enables it only when startHotspot found it on.
     */
    static void restoreHotspot() {
        stopHotspot();
        if (restoreOnStop) {
            AppState.enableWifi();
        }
    }

    // SSID made of the device model and the last four digits of the current time
    private static String generateSsid() {
        // A time value ending in 12345 with model X1 gives a name ending in -X1-2345.
        int randomLen = 4;
        String millis = String.valueOf(System.currentTimeMillis());
        return "WebShare" + ("-" + Build.MODEL) + "-" + millis.substring(millis.length() - randomLen);
    }

    private static String[] getTetheredInterfaces() throws Exception {
        ConnectivityManager manager = SystemServices.getConnectivityManager(AppContext.getInstance().getContext());
        // Any reflection failure propagates to getLocalIpAddress, which turns it into a
        // SocketException.
        String[] interfaces = (String[]) manager.getClass().getMethod("getTetheredIfaces", new Class[0]).invoke(manager, new Object[0]);
        if (interfaces == null || interfaces.length <= 0) {
            // Common hotspot interface names used when the system reports none
            return new String[]{"wlan0", "softap0", "ap0", "wl0.1", "uap0", "tiwlan0", "tiap0", "wlan1"};
        }
        return interfaces;
    }

    /**
     * Returns the first IPv4 address on an interface whose name is in the tethered list; when
     * AndroidVersion.isNewerRelease() is true any such address counts, otherwise only one ending
     * in .1. Returns null when nothing matches or enumeration throws.
     */
    private static String getLocalIpAddress() throws SocketException {
        String[] interfaces;
        try {
            interfaces = getTetheredInterfaces();
        } catch (Exception e2) {
            throw new SocketException();
        }
        if (interfaces != null && interfaces.length != 0) {
            try {
                Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                do {
                    // A null enumeration means no interfaces are known, so null is returned.
                    if (enumeration == null) {
                        return null;
                    }
                    NetworkInterface nif = (NetworkInterface) enumeration.nextElement();
                    if (containsName(nif.getName(), interfaces)) {
                        Enumeration<InetAddress> inetAddressEnumeration = nif.getInetAddresses();
                        if (inetAddressEnumeration != null) {
                            while (inetAddressEnumeration.hasMoreElements()) {
                                InetAddress address = (InetAddress) inetAddressEnumeration.nextElement();
                                if (isIpv4Address(address)) {
                                    String ip = address.getHostAddress();
                                    if (AndroidVersion.isNewerRelease()) {
                                        if (ip != null) {
                                            return address.getHostAddress();
                                        }
                                    } else if (ip != null && ip.endsWith(".1")) {
                                        return address.getHostAddress();
                                    }
                                }
                            }
                        }
                    }
                } while (enumeration.hasMoreElements());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static WifiConfiguration getApConfig(Context context) {
        WifiConfiguration config = null;
        WifiManager wm = SystemServices.getWifiManager(context);
        try {
            Method method = wm.getClass().getDeclaredMethod("getWifiApConfiguration", new Class[0]);
            Object object = method.invoke(wm, new Object[0]);
            // Any result that is null or not a WifiConfiguration leaves config null.
            if (object != null && (object instanceof WifiConfiguration)) {
                config = (WifiConfiguration) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * An empty result or a SocketException, including a failure to read the tethered interfaces,
     * falls back to waitForIp, which can block for several seconds.
     */
    static String getHostIp() {
        String ip;
        try {
            ip = getLocalIpAddress();
            if (TextUtils.isEmpty(ip)) {
                ip = waitForIp();
            }
        } catch (SocketException e) {
            e.printStackTrace();
            ip = waitForIp();
        }
        return ip;
    }

    static String getApPassword(Context context) {
        WifiConfiguration config = getApConfig(context);
        // Returns the preSharedKey as stored, or an empty string when there is no config or no
        // key.
        if (!(config == null || config.preSharedKey == null)) {
            return config.preSharedKey;
        }
        return "";
    }

    static String getApSsid(Context context) {
        WifiConfiguration config = getApConfig(context);
        if (!(config == null || config.SSID == null)) {
            // WifiConfiguration SSIDs may be wrapped in double quotes; an SSID that is empty after
            // stripping also yields an empty string.
            String ssid = stripQuotes(config.SSID);
            if (!TextUtils.isEmpty(ssid)) {
                return ssid;
            }
        }
        return "";
    }

    private static String stripQuotes(String orig) {
        // Drops the first and last character when the string starts with a quote and is longer
        // than two characters, without checking the last one; a quoted ab gives ab, while two
        // quote characters alone stay unchanged.
        if (orig != null && orig.startsWith("\"") && orig.length() > 2) {
            return orig.substring(1, orig.length() - 1);
        }
        return orig;
    }

    private static int getApState() {
        try {
            WifiManager wm = SystemServices.getWifiManager(AppContext.getInstance().getContext());
            // On failure returns 14, which matches neither the 13 that isApEnabling tests nor the
            // 12 that isApEnabled tests, so a failed read counts as neither state.
            return ((Integer) wm.getClass().getMethod("getWifiApState", new Class[0]).invoke(wm, new Object[0])).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 14;
        }
    }

    /**
     * Exact, case-sensitive name match; a null or empty list matches nothing.
     */
    private static boolean containsName(String name, String[] interfaces) {
        if (interfaces == null || interfaces.length == 0) {
            return false;
        }
        for (String interf : interfaces) {
            if (interf.equals(name)) {
                return true;
            }
        }
        return false;
    }

    // True when the system declares a hotspot provisioning app and provisioning is not switched off
    private static boolean requiresProvisioning(Context context) {
        try {
            // Looks up the framework array resource by name; a missing resource throws, and any
            // throwable here means provisioning is not required.
            String[] appNames = context.getResources().getStringArray(Resources.getSystem().getIdentifier("config_mobile_hotspot_provision_app", "array", "android"));
            if (getSystemBoolean("net.tethering.noprovisioning")) {
                return false;
            }
            // Only an array with exactly two entries counts as a declared provisioning app.
            if (appNames == null || appNames.length != 2) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Refuses the hotspot only when provisioning is required and SystemServices.hasWifiDirect is
     * true; any exception or error during the check allows it.
     */
    public static boolean isHotspotAllowed() {
        try {
            boolean wifiDirect = SystemServices.hasWifiDirect(AppContext.getInstance().getContext());
            return !(requiresProvisioning(AppContext.getInstance().getContext()) && wifiDirect);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } catch (Error e2) {
            e2.printStackTrace();
            return true;
        }
    }

    /**
     * Excludes loopback and multicast, then accepts host strings of four dot-separated groups of
     * one to three digits; IPv6 strings never match, and the groups are not range-checked.
     */
    private static boolean isIpv4Address(InetAddress hostAddr) {
        if (hostAddr.isLoopbackAddress() || hostAddr.isMulticastAddress()) {
            return false;
        }
        if (hostAddr.getHostAddress() != null) {
            return hostAddr.getHostAddress().matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b");
        }
        return false;
    }

    static boolean isApEnabling() {
        return getApState() == 13;
    }

    static boolean isApEnabled() {
        if (getApState() == 12) {
            return true;
        }
        return starting;
    }

    /**
     * Returns true at once when the AP is already enabling or enabled; otherwise station Wi-Fi is
     * switched off if on, the current AP config is reused or a new one created, a generated SSID
     * fills a missing or empty one, and the result of setWifiApEnabled is returned, or false on
     * reflection failure.
     */
    static boolean startHotspot() {
        if (isApEnabling() || isApEnabled()) {
            return true;
        }
        // Set before the Wi-Fi switch, so overlapping calls see the AP as enabled; it is cleared
        // on both the success and failure paths.
        starting = true;
        if (AppState.isWifiEnabled()) {
            restoreOnStop = true;
            AppState.disableWifi();
        } else {
            restoreOnStop = false;
        }
        WifiManager wm = SystemServices.getWifiManager(AppContext.getInstance().getContext());
        WifiConfiguration config;
        try {
            Method method = wm.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE});
            config = getApConfig(AppContext.getInstance().getContext());
            if (config == null) {
                config = new WifiConfiguration();
                config.SSID = generateSsid();
            } else if (TextUtils.isEmpty(stripQuotes(config.SSID))) {
                config.SSID = generateSsid();
            }
            starting = false;
            return ((Boolean) method.invoke(wm, new Object[]{config, Boolean.valueOf(true)})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            starting = false;
            return false;
        }
    }

    // Polls for up to about five seconds until the hotspot address is seen twice in a row.
    private static String waitForIp() {
        boolean apEnabling = false;
        int i = 0;
        String ip = null;
        boolean ok = false;
        while (i < 10 && !ok) {
            try {
                // The counter advances only after an uninterrupted sleep, so interruptions add
                // extra rounds.
                Thread.sleep(500);
                i++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lookups begin only once isApEnabling has returned true, and that is remembered; if
            // it never does, the loop runs all ten rounds and returns null.
            if (!apEnabling && isApEnabling()) {
                apEnabling = true;
            }
            if (apEnabling) {
                try {
                    ip = getLocalIpAddress();
                    if (ip != null) {
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // The second read replaces the first, so when it is null the loop
                        // continues with ip null.
                        ip = getLocalIpAddress();
                        if (ip != null) {
                            ok = true;
                        }
                    }
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
            }
        }
        return ip;
    }
}
