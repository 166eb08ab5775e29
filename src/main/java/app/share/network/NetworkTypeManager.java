/*
 * Picks and remembers which network link a share session uses, coded as 0 Wi-Fi client, 1 hotspot,
 * 2 Wi-Fi Direct and 3 the supported feature. The saved type is read from SharedPreferences when
 * the singleton is built, changed through the setters, and written back only by release.
 * getLastNetworkType keeps the saved type while its link still holds, and otherwise picks one from
 * live link state, platform preference and the cached list from getAvailableTypes.
 * registerReceivers turns connectivity, hotspot-state, toggle and hotspot-change events into one
 * FeatureEventHub broadcast, and release saves the type and cancels those subscriptions.
 */
package app.share.network;

import android.content.Intent;
import android.content.SharedPreferences;

import app.data.TaskRegistry;
import app.device.SystemServices;
import app.hotspot.events.FeatureEventHub;
import app.hotspot.events.HotspotEventHub;
import app.hotspot.events.ToggleEventHub;
import app.webshare.WebShareSdk;
import app.layout.AndroidVersion;
import app.device.AppState;
import app.device.FeatureSupport;
import app.device.WifiDirectManager;

import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiHotspotHelper;
import com.brivanix.kuaiya.ws.base.receiver.IntentEventDispatcher;
import com.brivanix.kuaiya.ws.base.receiver.WsReceiver;

import java.util.ArrayList;

/**
 * Manages the available network connection types (hotspot, Wi-Fi Direct,
 * Wi-Fi client, tether) and tracks which one is currently active.
 */
public class NetworkTypeManager {
    private static NetworkTypeManager instance;
    /**
     * Read once at construction from the same preference file and key that persistType writes; 0
     * is used when nothing is stored yet.
     */
    private int savedType = WebShareSdk.getInstance().getApplication()
            .getSharedPreferences("pref_name_linkfragment", 0)
            .getInt("pref_key_networktype", 0);
    /**
     * Built lazily by getAvailableTypes and never rebuilt, so the capability checks run once per
     * instance.
     */
    private ArrayList<Integer> networkTypes;
    /**
     * Holds the listeners added by registerReceivers; stays null until that call.
     */
    private TaskRegistry subscription;

    private NetworkTypeManager() {
    }

    /**
     * Returns the singleton instance, creating it lazily.
     */
    public static NetworkTypeManager getInstance() {
        if (instance == null) {
            synchronized (NetworkTypeManager.class) {
                // The second null check inside the lock keeps two threads that both saw null from
                // each constructing an instance.
                if (instance == null) {
                    instance = new NetworkTypeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Persists the saved type to SharedPreferences.
     */
    private void persistType() {
        SharedPreferences prefs = WebShareSdk.getInstance().getApplication()
                .getSharedPreferences("pref_name_linkfragment", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_key_networktype", this.savedType);
        // apply writes in the background without blocking the caller.
        editor.apply();
    }

    /**
     * Determines the best available network type based on currently active
     * links and platform preferences.
     */
    public int getLastNetworkType() {
        int type = getSavedType();
        boolean wifiClient = AppState.isWifiClientConnected();
        boolean wifiDirect = WifiDirectManager.getInstance().isGroupFormed();
        boolean wifiAp = WifiApManager.INSTANCE.isActive();

        // Keeps the saved type only when it is 0 with a Wi-Fi client connection, or 2 or 1 while a
        // Wi-Fi Direct group is formed; every other case falls into the search below. Example:
        // saved 0 with a client connection returns 0 unchanged.
        if ((type != 0 || !wifiClient) &&
                ((type != 2 || !wifiDirect) &&
                        (type != 1 || !wifiDirect))) {
            // Active links win in the order client, Wi-Fi Direct group, hotspot. Example: saved 1,
            // no client, no group, hotspot on gives 1.
            if (wifiClient) {
                type = 0;
            } else if (wifiDirect) {
                type = 2;
            } else if (wifiAp) {
                type = 1;
            } else if (AndroidVersion.prefersWifiDirectFirst()) {
                if (getAvailableTypes().contains(2)) {
                    type = 2;
                } else if (getAvailableTypes().contains(1)) {
                    type = 1;
                } else {
                    type = 0;
                }
            } else if (getAvailableTypes().contains(1)) {
                type = 1;
            } else if (getAvailableTypes().contains(2)) {
                type = 2;
            } else {
                type = 0;
            }
        }
        return type;
    }

    public int getSavedType() {
        return this.savedType;
    }

    /**
     * The returned list is the cached field itself, so a caller's change to it is seen by later
     * calls.
     */
    public ArrayList<Integer> getAvailableTypes() {
        if (this.networkTypes == null) {
            this.networkTypes = new ArrayList<>(4);
            this.networkTypes.add(0);
            this.networkTypes.add(1);
            this.networkTypes.add(2);
            this.networkTypes.add(3);
            // Casting to Object removes the value 1 rather than the element at index 1; types 0
            // and 3 are always kept.
            if (!WifiHotspotHelper.isHotspotAllowed()) {
                this.networkTypes.remove((Object) 1);
            }
            if (!SystemServices.hasWifiDirect(WebShareSdk.getInstance().getApplication())) {
                this.networkTypes.remove((Object) 2);
            }
        }
        return this.networkTypes;
    }

    /**
     * Checks the saved type against live link state, not against getAvailableTypes.
     */
    public boolean isCurrentTypeAvailable() {
        return isTypeAvailable(this.savedType);
    }

    /**
     * Checks whether the specified network type is currently available.
     *
     * @param type 0=wifi client, 1=hotspot, 2=wifi direct, 3=supported feature
     * @return true if the type is available, false for any other value
     */
    public boolean isTypeAvailable(int type) {
        switch (type) {
            case 0:
                return AppState.isWifiClientConnected();
            case 1:
                return WifiApManager.INSTANCE.isActive();
            case 2:
                return WifiDirectManager.getInstance().isGroupFormed();
            case 3:
                return FeatureSupport.isSupported();
            default:
                return false;
        }
    }

    /**
     * This and setNetworkType write the same field; neither is persisted until release runs.
     */
    public void setSavedType(int i) {
        this.savedType = i;
    }

    public int getNetworkType() {
        return this.savedType;
    }

    public void setNetworkType(int type) {
        this.savedType = type;
    }

    /**
     * Registers for connectivity, hotspot, and toggle events and notifies
     * feature listeners on each of them.
     */
    public void registerReceivers() {
        this.subscription = new TaskRegistry();
        this.subscription.register(IntentEventDispatcher.getInstance(), new IntentEventDispatcher.IntentListener() {
            @Override
            public void onAction(Intent intent, String action) {
                // Only connectivity and Wi-Fi AP state actions trigger a broadcast; other intents
                // are ignored.
                if (WsReceiver.isConnectivityAction(action) ||
                        WsReceiver.isWifiApStateAction(action)) {
                    FeatureEventHub.getInstance().notifyFeatures();
                }
            }
        });
        this.subscription.register(ToggleEventHub.getInstance(), new ToggleEventHub.ToggleListener() {
            @Override
            public void onToggle(boolean shared) {
                FeatureEventHub.getInstance().notifyFeatures();
            }
        });
        this.subscription.register(HotspotEventHub.getInstance(), new HotspotEventHub.ChangeListener() {
            @Override
            public void onChange(int prevType, int newType) {
                FeatureEventHub.getInstance().notifyFeatures();
            }
        });
    }

    /**
     * Unregisters from events and persists the type.
     */
    public void release() {
        try {
            // Saving first means the type is stored even when cancelAll throws, for example if
            // registerReceivers never ran and subscription is still null.
            persistType();
            this.subscription.cancelAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
