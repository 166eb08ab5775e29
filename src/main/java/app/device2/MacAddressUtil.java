/*
 * Finds the Wi-Fi MAC address by trying three sources in order: the Wi-Fi manager's connection
 * info, the interface's address file under /sys/class/net, and the NetworkInterface list. Values
 * found through the last two sources are kept in a static cache, which the sysfs step returns
 * directly on later calls. Any exception ends the lookup with null.
 */
package app.device2;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import app.AppContext;
import app.device.SystemServices;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacAddressUtil {
    /**
     * Set by readMacFromSysFile and getMacFromInterfaces. Once it is non-empty, readMacFromSysFile
     * returns it without reading the file.
     */
    private static String cachedMacAddress;

    public static String getMacAddress() {
        String macFromNetworkInterface;
        try {
            WifiInfo connectionInfo = SystemServices.getWifiManager(AppContext.getInstance().getContext()).getConnectionInfo();
            String macFromWifiInfo = connectionInfo != null ? connectionInfo.getMacAddress() : null;
            // An empty value, or one equal to this fixed address, is treated as unavailable and
            // the next source is tried.
            if (!TextUtils.isEmpty(macFromWifiInfo) && !"02:00:00:00:00:00".equals(macFromWifiInfo)) {
                return macFromWifiInfo;
            }
            macFromWifiInfo = readMacFromSysFile();
            if (!TextUtils.isEmpty(macFromWifiInfo)) {
                return macFromWifiInfo;
            }
            macFromNetworkInterface = getMacFromInterfaces();
            return macFromNetworkInterface;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans interfaces for one whose display name equals the Wi-Fi interface name. Exceptions for
     * a single interface are swallowed, so one bad entry does not stop the scan.
     */
    private static String getMacFromInterfaces() {
        String wifiName = getWifiInterfaceName();
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                try {
                    NetworkInterface nextElement = networkInterfaces.nextElement();
                    if (wifiName.equals(nextElement.getDisplayName())) {
                        String mac = formatMacAddress(nextElement.getHardwareAddress());
                        // A null hardware address throws inside formatMacAddress, and the inner
                        // handler catches it.
                        if (!TextUtils.isEmpty(mac)) {
                            cachedMacAddress = mac;
                            return mac;
                        }
                    }
                } catch (Exception e) {
                }
            }
            return null;
        } catch (SocketException e) {
            return null;
        }
    }

    /**
     * Uses the wifi.interface system property, falling back to "wlan0" when the property is empty,
     * including when reading it fails.
     */
    public static String getWifiInterfaceName() {
        String property = SystemPropertyReader.getProperty("wifi.interface");
        return TextUtils.isEmpty(property) ? "wlan0" : property;
    }

    /**
     * Formats each byte as two lowercase hex digits, separated by colons. For example, {0x0A,
     * (byte)0xFF} gives "0a:ff", and an empty array gives "".
     */
    public static String formatMacAddress(byte[] macBytes) {
        StringBuilder macAddr = new StringBuilder();
        for (int i = 0; i < macBytes.length; i++) {
            // Masking with 255 maps negative bytes to 0 to 255 before hex conversion.
            String tmp = Integer.toHexString(macBytes[i] & 255);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            macAddr.append(tmp);
            if (i < macBytes.length - 1) {
                macAddr.append(":");
            }
        }
        return macAddr.toString();
    }

    private static String readMacFromSysFile() {
        if (!TextUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }
        String iface = getWifiInterfaceName();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/sys/class/net/" + iface + "/address")));
            // Only the first line is read, and it is cached even when it is null.
            String mac = cachedMacAddress = reader.readLine();
            try {
                reader.close();
            } catch (IOException e2) {
            }
            return mac;
        } catch (Exception e) {
            if (reader == null) {
                return null;
            }
            try {
                reader.close();
            } catch (IOException e3) {
            }
            return null;
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }
}
