package app.share.session;

import android.os.Handler;
import android.os.Message;

import app.data.TaskRegistry;
import app.remote.control.RemoteControlManager;
import app.webshare.WebShareSdk;
import app.ws.server.WsEventDispatcher;

import org.java_websocket.WebSocket;

/**
 * Monitors connection health and shuts down the share session when
 * a client stops sending link-state updates or exceeds the idle timeout.
 */
public class ConnectionKeeper {
    /**
     * Lazily created by getInstance(); the double check leaves the field non-volatile, so it is
     * reached only through the synchronized block on first use.
     */
    private static ConnectionKeeper instance;
    private Handler handler;
    private TaskRegistry subscription;
    private long timeoutMillis;
    private long idleStartTime;
    private long lastNotifyTime;

    private ConnectionKeeper() {
    }

    /**
     * Returns the singleton instance, creating it lazily.
     */
    public static ConnectionKeeper getInstance() {
        if (instance == null) {
            synchronized (ConnectionKeeper.class) {
                if (instance == null) {
                    instance = new ConnectionKeeper();
                }
            }
        }
        return instance;
    }

    /**
     * Registers for WS events so link-state messages restart the link-state timer.
     */
    private void subscribe() {
        // Each call replaces the previous registry without cancelling it, so calling start() twice
        // leaves the first listener registered.
        subscription = new TaskRegistry();
        subscription.register(WsEventDispatcher.getInstance(), new WsEventDispatcher.WsEventListener() {
            @Override
            public void onMessage(String path, String body) {
                if (path.equals("/v1/mobiles/linkstate")) {
                    // Every link-state message switches the timer to the 15 s mode and restarts
                    // it, replacing any idle (55 s) window in progress.
                    resetTimer(1);
                }
            }

            @Override
            public void onClosed(String path, WebSocket conn) {
            }

            @Override
            public void onOpened(String path, WebSocket conn) {
            }
        });
    }

    private void scheduleCheck() {
        if (handler != null) {
            // Only one check message is ever pending; removing first stops repeated resets from
            // stacking several 5 s checks.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000L);
        }
    }

    /**
     * Cancels any pending timeout checks without stopping sharing.
     */
    public void cancelCheck() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    private void dropConnection() {
        cancelCheck();
        ShareSession.getInstance().stopSharing();
    }

    /**
     * Returns the timestamp when the idle period started.
     */
    public long getLastActiveTime() {
        return this.idleStartTime;
    }

    /**
     * Resets the connection timer.
     * @param mode 0 = idle timeout (55 s), 1 = link-state timeout (15 s)
     */
    public void resetTimer(int mode) {
        // Any mode other than 0 or 1 keeps the previous timeout and timestamps and only
        // reschedules the check.
        if (mode == 0) {
            this.timeoutMillis = 55000L;
            this.idleStartTime = System.currentTimeMillis();
        } else if (mode == 1) {
            this.timeoutMillis = 15000L;
            this.lastNotifyTime = System.currentTimeMillis();
        }
        if (handler == null) {
            // Created once on the main looper, so every check and dropConnection() runs on the
            // main thread.
            handler = new Handler(WebShareSdk.getInstance().getApplication().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        long now = System.currentTimeMillis();
                        // The mode is recognised by the timeout value itself. Example: idle mode
                        // started at t=0 and checked at t=60000 gives 60000 > 55000, so sharing
                        // stops.
                        boolean idleTimeout = ConnectionKeeper.this.timeoutMillis == 55000L &&
                                (now - ConnectionKeeper.this.idleStartTime) > ConnectionKeeper.this.timeoutMillis;
                        boolean notifyTimeout = ConnectionKeeper.this.timeoutMillis == 15000L &&
                                (now - ConnectionKeeper.this.lastNotifyTime) > ConnectionKeeper.this.timeoutMillis;
                        if (idleTimeout) {
                            ConnectionKeeper.this.dropConnection();
                        } else if (notifyTimeout) {
                            // A link-state timeout is forgiven while channel 2 is open. The
                            // timestamp is refreshed and the next check is scheduled, so
                            // monitoring continues.
                            if (RemoteControlManager.getInstance().getChannel(2) == null) {
                                ConnectionKeeper.this.dropConnection();
                            } else {
                                ConnectionKeeper.this.lastNotifyTime = System.currentTimeMillis();
                                ConnectionKeeper.this.scheduleCheck();
                            }
                        } else {
                            // Checks repeat every 5 s until a timeout is seen, so a timeout is
                            // detected up to about 5 s late.
                            ConnectionKeeper.this.scheduleCheck();
                        }
                    }
                }
            };
        }
        scheduleCheck();
    }

    /**
     * Starts monitoring.
     */
    public void start() {
        subscribe();
    }

    /**
     * Unsubscribes from WS events.
     */
    public void stop() {
        try {
            // Throws if start() was never called, because subscription is still null; the catch
            // absorbs that.
            subscription.cancelAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
