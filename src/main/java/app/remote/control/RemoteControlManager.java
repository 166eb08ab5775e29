package app.remote.control;

import android.app.Activity;
import android.util.SparseArray;

import app.concurrent.MainHandler;
import app.data.TaskRegistry;
import app.settings.prefs.SettingsPrefs;
import app.share.session.ConnectionKeeper;
import app.webshare.WebShareSdk;
import app.ws.server.WsEventDispatcher;

import com.brivanix.kuaiya.ws.component.camera.WsCameraManager;
import com.brivanix.kuaiya.ws.component.screen_projection.ScreenProjection;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The browser's WebSocket channels, one per path: 0 camera preview, 1 camera, 2 link state,
 * 3 clipboard, 4 files sent to the browser, 5 screen frames (refused while the user has screen
 * share off).
 */
public class RemoteControlManager {
    private static final String[] CHANNEL_PATHS = {
            "/v1/mobiles/camera/preview",
            "/v1/mobiles/camera",
            "/v1/mobiles/linkstate",
            "/v1/mobiles/clipboard",
            "/v1/mobiles/upload",
            "/v1/mobiles/screen"
    };
    private static RemoteControlManager instance;

    private final SparseArray<WebSocket> channels = new SparseArray<>();
    private TaskRegistry subscription;

    public static RemoteControlManager getInstance() {
        if (instance == null) {
            synchronized (RemoteControlManager.class) {
                if (instance == null) {
                    instance = new RemoteControlManager();
                }
            }
        }
        return instance;
    }

    static int channelOf(String uri) {
        if (uri == null) {
            return -1;
        }
        int query = uri.indexOf('?');
        String path = query < 0 ? uri : uri.substring(0, query);
        for (int i = 0; i < CHANNEL_PATHS.length; i++) {
            if (CHANNEL_PATHS[i].equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void init() {
        if (subscription != null) {
            return;
        }
        subscription = new TaskRegistry();
        subscription.register(WsEventDispatcher.getInstance(), new WsEventDispatcher.WsEventListener() {
            @Override
            public void onClosed(String uri, WebSocket socket) {
                int channel = channelOf(uri);
                synchronized (RemoteControlManager.this) {
                    if (channel >= 0 && channels.get(channel) == socket) {
                        channels.remove(channel);
                    }
                }
            }

            @Override
            public void onMessage(String uri, String message) {
            }

            @Override
            public void onOpened(String uri, WebSocket socket) {
                int channel = channelOf(uri);
                if (channel == 5 && !SettingsPrefs.getInstance().isPrivacyAccessScreenShare()) {
                    socket.close(CloseFrame.POLICY_VALIDATION, "Screen share is off on the phone");
                    return;
                }
                if (channel >= 0) {
                    // A newer socket on the same path replaces the old one.
                    WebSocket old;
                    synchronized (RemoteControlManager.this) {
                        old = channels.get(channel);
                        channels.put(channel, socket);
                    }
                    if (old != null && old != socket) {
                        old.close();
                    }
                }
                if (channel == 5) {
                    startScreenShare();
                }
            }
        });
    }

    /**
     * The browser opened the screen channel: the phone asks its user for the capture, from the
     * activity in front; WebStrategy then sends the frames and stops once the channel closes.
     */
    private void startScreenShare() {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = WebShareSdk.getInstance().getCurrentActivity();
                if (activity == null) {
                    closeChannel(5);
                } else {
                    ScreenProjection.instance.start(activity, 0);
                }
            }
        });
    }

    public synchronized WebSocket getChannel(int channel) {
        return channels.get(channel);
    }

    public boolean isChannelOpen(int channel) {
        WebSocket socket = getChannel(channel);
        return socket != null && socket.isOpen();
    }

    public void closeChannel(int channel) {
        WebSocket socket;
        synchronized (this) {
            socket = channels.get(channel);
            channels.remove(channel);
        }
        if (socket != null) {
            socket.close();
        }
    }

    public void closeAllChannels() {
        for (int i = 0; i < CHANNEL_PATHS.length; i++) {
            closeChannel(i);
        }
    }

    public void closeLinkState() {
        closeChannel(2);
    }

    private boolean send(int channel, String text) {
        WebSocket socket = getChannel(channel);
        if (socket == null || !socket.isOpen()) {
            return false;
        }
        socket.send(text);
        return true;
    }

    public void sendClipboard(String json) {
        send(3, json);
    }

    public void sendFlashlight(boolean on) {
        send(1, on ? "flashlight1" : "flashlight0");
    }

    /**
     * Lists the files for the browser, which then fetches each one by its path.
     */
    public void sendUploadFiles(ArrayList<File> files, boolean folder, boolean apk) {
        JSONArray array = new JSONArray();
        try {
            for (File file : files) {
                JSONObject item = new JSONObject();
                item.put("name", file.getName());
                item.put("path", file.getAbsolutePath());
                item.put("size", file.length());
                item.put("folder", folder);
                item.put("apk", apk);
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(4, array.toString());
    }

    public void setPreviewQuality(int quality) {
        WsCameraManager.getInstance().setJpegQuality(quality);
    }

    public void stopPreview() {
        send(0, "stop");
        closeChannel(0);
    }

    /**
     * The browser asks for the device info while it is open, so the idle timer starts again.
     */
    public void onInfoRequested() {
        ConnectionKeeper.getInstance().resetTimer(0);
    }

    public synchronized void stopServer() {
        if (subscription != null) {
            subscription.cancelAll();
            subscription = null;
        }
        closeAllChannels();
    }
}
