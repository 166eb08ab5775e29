package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import app.AppContext;
import app.data.TaskRegistry;
import app.hotspot.events.FeatureEventHub;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The group's life as the link screens see it: asked for, formed by the system, removed, refused. */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectManagerTest {

    @Test
    public void groupStateFollowsTheSystem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        final List<ArrayList<Integer>> seen = new ArrayList<>();
        TaskRegistry registry = new TaskRegistry();
        registry.register(FeatureEventHub.getInstance(), new FeatureEventHub.FeatureListener() {
            @Override
            public void onFeatures(ArrayList<Integer> features) {
                seen.add(features);
            }
        });
        WifiDirectManager manager = WifiDirectManager.getInstance();
        manager.start(app);
        manager.createGroup(app, null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isWifiDirectStarting());
        assertFalse(manager.isActive());

        WifiP2pGroup group = new WifiP2pGroup();
        group.setNetworkName("DIRECT-ab-WebShare");
        group.setPassphrase("pass1234");
        group.setIsGroupOwner(true);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = true;
        info.groupOwnerAddress = InetAddress.getByName("192.168.49.1");
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, group));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isGroupFormed());
        assertFalse(manager.isWifiDirectStarting());
        assertEquals("DIRECT-ab-WebShare", manager.getNetworkName());
        assertEquals("pass1234", manager.getPassword());
        assertEquals("192.168.49.1", manager.getGroupOwnerAddress());
        assertTrue(seen.get(seen.size() - 1).contains(2));

        manager.removeGroup(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isEnabled());
        assertFalse(seen.get(seen.size() - 1).contains(2));

        shadowOf((WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE)).setNextActionFailure(WifiP2pManager.BUSY);
        manager.createGroup(app, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isEnabled());
        registry.cancelAll();
        manager.stop();
    }
}
