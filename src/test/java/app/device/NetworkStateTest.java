package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.AppContext;
import app.base.network.NetworkUtil;
import app.network.NetworkState;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Which link types count as up, and the addresses and ports the servers are given. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

    private Application app;
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }

    @Test
    public void eachLinkTypeFollowsItsOwnNetwork() {
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
        shadowOf(cm).setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(AppState.isWifiClientConnected());
        assertFalse(FeatureSupport.isSupported());
        assertEquals("wifi", NetworkUtil.getNetworkType());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, true));
        shadowOf(cm).setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, true));
        assertFalse(AppState.isWlanConnected());
        assertTrue(FeatureSupport.isMobileDataAvailable());
        assertTrue(NetworkState.isConnected());

        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkState.isConnected());
        assertEquals("none", NetworkUtil.getNetworkType());
    }

    @Test
    public void wlanAddressAndNameComeFromTheConnection() throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifiInfo).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        assertEquals("192.168.1.23", AppState.getIpAddress());
        assertEquals("Home", AppState.getSsid());
    }

    @Test
    public void aBoundPortIsInUseUntilClosed() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        assertTrue(AppState.isPortInUse(port));
        socket.close();
        assertFalse(AppState.isPortInUse(port));
    }
}
