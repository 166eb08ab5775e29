package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Looper;

import app.AppContext;
import app.hotspot.events.FeatureEventHub;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;

/**
 * The Wi-Fi Direct group this device owns (or has joined), the third network a browser can link
 * over. Every change of the group is announced through FeatureEventHub.
 */
public class WifiDirectManager {

    private static final String CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static WifiDirectManager instance;

    private Context context;
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private BroadcastReceiver receiver;
    private WifiP2pManager.ActionListener listener;
    private WifiP2pGroup group;
    private WifiP2pInfo info;
    private boolean starting;
    private boolean persistent = true;

    private WifiDirectManager() {
    }

    public static WifiDirectManager getInstance() {
        if (instance == null) {
            synchronized (WifiDirectManager.class) {
                if (instance == null) {
                    instance = new WifiDirectManager();
                }
            }
        }
        return instance;
    }

    private synchronized boolean ensureChannel(Context context) {
        if (channel == null) {
            this.context = context.getApplicationContext();
            manager = SystemServices.getWifiP2pManager(this.context);
            if (manager == null) {
                return false;
            }
            channel = manager.initialize(this.context, Looper.getMainLooper(), null);
        }
        return channel != null;
    }

    /**
     * Follows the system's P2P broadcasts, so a group formed or lost outside the app is seen too.
     */
    public void start(Context context) {
        if (receiver != null || !ensureChannel(context)) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(intent.getAction())) {
                    WifiP2pInfo p2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                    WifiP2pGroup p2pGroup = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
                    boolean formed = p2pInfo != null && p2pInfo.groupFormed;
                    update(formed ? p2pGroup : null, formed ? p2pInfo : null);
                } else if (intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, 0) == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
                    update(null, null);
                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
        requestState();
    }

    public void stop() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    private void requestState() {
        manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
            @Override
            public void onGroupInfoAvailable(final WifiP2pGroup p2pGroup) {
                manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                    @Override
                    public void onConnectionInfoAvailable(WifiP2pInfo p2pInfo) {
                        // A request still under way stays pending until its group shows up.
                        if (p2pGroup != null || !starting) {
                            update(p2pGroup, p2pInfo);
                        }
                    }
                });
            }
        });
    }

    private void update(WifiP2pGroup p2pGroup, WifiP2pInfo p2pInfo) {
        group = p2pGroup;
        info = p2pInfo;
        if (group != null) {
            starting = false;
        }
        FeatureEventHub.getInstance().notifyFeatures();
    }

    /**
     * Asks the system for a group this device owns. From Android 10 the group gets its own name
     * and passphrase, the 5 GHz or 2.4 GHz band and the persistence set by setPersistent; before,
     * the system picks them. The result reaches the given listener (or the one set later).
     */
    public void createGroup(Context context, WifiP2pManager.ActionListener listener, boolean band5g) {
        this.listener = listener;
        if (!ensureChannel(context)) {
            onResult(false, WifiP2pManager.P2P_UNSUPPORTED);
            return;
        }
        starting = true;
        WifiP2pManager.ActionListener callback = new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                requestState();
                onResult(true, 0);
            }

            @Override
            public void onFailure(int reason) {
                starting = false;
                FeatureEventHub.getInstance().notifyFeatures();
                onResult(false, reason);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiP2pConfig config = new WifiP2pConfig.Builder()
                    .setNetworkName("DIRECT-" + randomText(2) + "-WebShare")
                    .setPassphrase(randomText(8))
                    .setGroupOperatingBand(band5g ? WifiP2pConfig.GROUP_OWNER_BAND_5GHZ : WifiP2pConfig.GROUP_OWNER_BAND_2GHZ)
                    .enablePersistentMode(persistent)
                    .build();
            manager.createGroup(channel, config, callback);
        } else {
            manager.createGroup(channel, callback);
        }
    }

    public void enable(Context context, WifiP2pManager.ActionListener listener, boolean band5g) {
        createGroup(context, listener, band5g);
    }

    public void startWifiDirect(Context context, WifiP2pManager.ActionListener listener, boolean band5g) {
        createGroup(context, listener, band5g);
    }

    public void removeGroup(final WifiP2pManager.ActionListener listener) {
        starting = false;
        if (channel == null) {
            return;
        }
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                update(null, null);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int reason) {
                if (listener != null) {
                    listener.onFailure(reason);
                }
            }
        });
    }

    public void stopGroup(WifiP2pManager.ActionListener listener) {
        removeGroup(listener);
    }

    public void stopWifiDirect(WifiP2pManager.ActionListener listener) {
        removeGroup(listener);
    }

    private void onResult(boolean success, int reason) {
        WifiP2pManager.ActionListener l = listener;
        if (l != null) {
            if (success) {
                l.onSuccess();
            } else {
                l.onFailure(reason);
            }
        }
    }

    private static String randomText(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public void setListener(WifiP2pManager.ActionListener listener) {
        this.listener = listener;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            createGroup(AppContext.getInstance().getContext(), listener, false);
        } else {
            removeGroup(null);
        }
    }

    public boolean isGroupFormed() {
        return group != null;
    }

    public boolean isActive() {
        return isGroupFormed();
    }

    public boolean isConnected() {
        return isGroupFormed();
    }

    public boolean isWifiDirectOn() {
        return isGroupFormed();
    }

    public boolean isWifiDirectStarting() {
        return starting;
    }

    /**
     * Asked for or up.
     */
    public boolean isEnabled() {
        return starting || isGroupFormed();
    }

    public boolean isWifiDirectEnabled() {
        return isEnabled();
    }

    public String getNetworkName() {
        return group != null ? group.getNetworkName() : "";
    }

    public String getPassword() {
        return group != null ? group.getPassphrase() : "";
    }

    public String getGroupOwnerAddress() {
        if (info != null && info.groupOwnerAddress != null) {
            return info.groupOwnerAddress.getHostAddress();
        }
        return group != null && group.isGroupOwner() ? getP2pIpAddress() : "";
    }

    /**
     * This device's IPv4 address on the group's interface, or "" without a group.
     */
    public String getP2pIpAddress() {
        if (group == null || group.getInterface() == null) {
            return "";
        }
        try {
            NetworkInterface nif = NetworkInterface.getByName(group.getInterface());
            if (nif != null) {
                Enumeration<InetAddress> addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return group.isGroupOwner() && info != null && info.groupOwnerAddress != null
                ? info.groupOwnerAddress.getHostAddress() : "";
    }
}
