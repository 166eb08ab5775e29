package app.share.session;

import app.data.TaskRegistry;
import app.events.toggle.ToggleNotifier;
import app.events.ui.ClearNotifier;
import app.hotspot.events.FeatureEventHub;
import app.remote.control.RemoteControlManager;
import app.server.handler.auth.ClientInfo;
import app.share.network.NetworkTypeManager;
import app.AppContext;
import app.device.AppState;
import app.device.FeatureSupport;
import app.device.WifiDirectManager;

import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.component.camera.WsCameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the state of the active sharing session — who is being
 * served, which paths are shared, connection type, and power-save locks.
 */
public class ShareSession {
    private static ShareSession instance;
    private boolean apMode;
    private List<String> sharedPaths;
    private String directory;
    private String ownerId;
    private String remoteAddress;
    private boolean isPhoneClient;
    private ClientInfo peer;

    /**
     * Connection types are stored in connectionType and read by the isXxxMode() checks; TYPE_NONE
     * marks that no session is active.
     */
    private static final int TYPE_DIRECT = 1;           // accessible via the local Wi-Fi network IP
    private static final int TYPE_WIFI_CLIENT = 2;      // peer is the Wi-Fi Direct group owner
    private static final int TYPE_WIFI_AP = 3;           // local hotspot is active
    private static final int TYPE_TETHER = 4;           // AP mode without a Wi-Fi connection
    private static final int TYPE_NONE = 0;            // no active sharing session

    private TaskRegistry subscription;
    private WakeLockHelper sender;
    private WifiLockHelper receiver;
    private int connectionType;

    private ShareSession() {
        // The constructor sets the defaults so that getPrimaryPath() and getDirectory() never
        // return null.
        this.sharedPaths = new ArrayList();
        this.directory = "";
    }

    /**
     * Returns the singleton instance, creating it lazily.
     */
    public static ShareSession getInstance() {
        if (instance == null) {
            synchronized (ShareSession.class) {
                if (instance == null) {
                    instance = new ShareSession();
                }
            }
        }
        return instance;
    }

    private WakeLockHelper getSender() {
        if (this.sender == null) {
            synchronized (this) {
                if (this.sender == null) {
                    this.sender = new WakeLockHelper(AppContext.getInstance().getContext());
                }
            }
        }
        return this.sender;
    }

    private WifiLockHelper getReceiver() {
        if (this.receiver == null) {
            synchronized (this) {
                if (this.receiver == null) {
                    this.receiver = new WifiLockHelper(AppContext.getInstance().getContext());
                }
            }
        }
        return this.receiver;
    }

    private void addSharedPath(String path) {
        this.sharedPaths.add(path);
    }

    /**
     * Registers for feature and clear events that impact the session.
     */
    public void subscribe() {
        this.subscription = new TaskRegistry();
        this.subscription.register(FeatureEventHub.getInstance(), new FeatureEventHub.FeatureListener() {
            @Override
            public void onFeatures(ArrayList<Integer> types) {
                // Stop sharing if the active network type becomes unavailable.
                if (!NetworkTypeManager.getInstance().isCurrentTypeAvailable()) {
                    // Fires on any feature change, stopping the session when the saved network
                    // type is no longer up.
                    ShareSession.this.stopSharing();
                }
            }
        });
        this.subscription.register(ClearNotifier.getInstance(), new ClearNotifier.ClearListener() {
            @Override
            public void onClear() {
                ShareSession.this.stopSharing();
            }
        });
    }

    /**
     * Begins a sharing session with the given path.
     * @param path the path to share
     */
    public void startSharing(String path) {
        if (this.apMode) {
            // In AP mode, an existing Wi-Fi client connection is treated as direct; without one
            // the connection is treated as tethering.
            this.connectionType = AppState.isWifiClientConnected() ? TYPE_DIRECT : TYPE_TETHER;
        } else if (WifiApManager.INSTANCE.isActive()) {
            this.connectionType = TYPE_WIFI_AP;
        } else if (WifiDirectManager.getInstance().isGroupFormed() &&
                this.remoteAddress.equals(WifiDirectManager.getInstance().getGroupOwnerAddress())) {
            this.connectionType = TYPE_WIFI_CLIENT;
        } else {
            this.connectionType = TYPE_DIRECT;
        }
        // Paths are appended, not replaced, so repeated starts add duplicates. The first path
        // added stays primary.
        addSharedPath(path);
        // Starts the 55 s idle window. A later link-state message switches the session to the 15 s
        // window.
        ConnectionKeeper.getInstance().resetTimer(0);
        ToggleNotifier.getInstance().notifyEnabled(true);
        // Each start acquires both locks again, while stopSharing() releases them once.
        getSender().acquire();
        getReceiver().acquire();
    }

    /**
     * Cancels subscriptions and stops the session.
     */
    public void close() {
        try {
            stopSharing();
            // Throws if subscribe() was never called; stopSharing() still runs first.
            this.subscription.cancelAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the session and releases all locks.
     */
    public void stopSharing() {
        // An empty path list means no session, which also makes repeated calls from several
        // listeners harmless.
        if (!hasSharedPaths()) {
            return;
        }
        // The link state is closed before the fields are cleared and the keeper timer is
        // cancelled, so no check fires against a half-reset session.
        RemoteControlManager.getInstance().closeLinkState();
        this.apMode = false;
        this.ownerId = "";
        this.remoteAddress = "";
        this.isPhoneClient = false;
        this.peer = null;
        this.sharedPaths.clear();
        this.connectionType = TYPE_NONE;
        ConnectionKeeper.getInstance().cancelCheck();
        WsCameraManager.getInstance().releaseCamera();
        WsCameraManager.getInstance().reset();
        RemoteControlManager.getInstance().closeAllChannels();
        ToggleNotifier.getInstance().notifyEnabled(false);
        getSender().release();
        getReceiver().release();
    }

    public String getDirectory() {
        return this.directory;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public boolean isPhoneClient() {
        return this.isPhoneClient;
    }

    public int getConnectionType() {
        return this.connectionType;
    }

    /**
     * @return "pc" or "phone" based on whether the client is a mobile device
     */
    public String getDeviceType() {
        return this.isPhoneClient ? "phone" : "pc";
    }

    /**
     * Gets the primary shared path.
     */
    public String getPrimaryPath() {
        return this.sharedPaths.size() > 0 ? this.sharedPaths.get(0) : "";
    }

    public ClientInfo getPeer() {
        return this.peer;
    }

    /**
     * Returns the local address to advertise to clients.
     */
    public String getLocalAddress() {
        if (this.isDirectMode() || this.isTetherMode()) {
            return AppState.getIpAddress();
        }
        if (this.isWifiApMode()) {
            return WifiApManager.INSTANCE.getIpAddress();
        }
        if (this.isWifiClientMode()) {
            return WifiDirectManager.getInstance().getGroupOwnerAddress();
        }
        if (AppState.isWifiClientConnected()) {
            return AppState.getIpAddress();
        }
        if (WifiApManager.INSTANCE.isActive()) {
            return WifiApManager.INSTANCE.getIpAddress();
        }
        if (WifiDirectManager.getInstance().isGroupFormed()) {
            return WifiDirectManager.getInstance().getGroupOwnerAddress();
        }
        if (FeatureSupport.isSupported()) {
            return AppState.getIpAddress();
        }
        return "0.0.0.0";
    }

    /**
     * @return true if there are any shared paths
     */
    public boolean hasSharedPaths() {
        return !this.sharedPaths.isEmpty();
    }

    public boolean isApMode() {
        return this.apMode;
    }

    public boolean isTetherMode() {
        return this.connectionType == TYPE_TETHER;
    }

    /**
     * @param path the path to check for sharing
     * @return true if the given path is currently being shared
     */
    public boolean hasSharedPath(String path) {
        return this.sharedPaths.contains(path);
    }

    /**
     * @return true if a peer is set and its string form contains no "@"
     */
    public boolean hasPeer() {
        // A peer whose string form contains "@" counts as having no peer.
        return this.peer != null && !this.peer.toString().contains("@");
    }

    public boolean isWifiApMode() {
        return this.connectionType == TYPE_WIFI_AP;
    }

    public boolean isWifiClientMode() {
        return this.connectionType == TYPE_WIFI_CLIENT;
    }

    public boolean isDirectMode() {
        return this.connectionType == TYPE_DIRECT;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setApMode(boolean apMode) {
        this.apMode = apMode;
    }

    public void setPhoneClient(boolean phoneClient) {
        this.isPhoneClient = phoneClient;
    }

    public void setPeer(ClientInfo peer) {
        this.peer = peer;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }
}
