/*
 * Fans WebSocket open, message and close events out to registered WsEventListener objects, using
 * the queue behaviour of DeferredQueue. Each notify method wraps its arguments in a Callback and
 * hands it to drain. One shared instance is created lazily. It is dropped when the base class
 * reports it empty, so a later getInstance call builds a fresh dispatcher.
 */
package app.ws.server;

import app.queue.DeferredQueue;

import org.java_websocket.WebSocket;

public class WsEventDispatcher extends DeferredQueue<WsEventDispatcher.WsEventListener> {

    private static volatile WsEventDispatcher instance;

    /**
     * Double-checked locking: the volatile field is read once into a local, and the lock is taken
     * only while no instance exists.
     */
    public static WsEventDispatcher getInstance() {
        WsEventDispatcher result = instance;
        if (result == null) {
            synchronized (WsEventDispatcher.class) {
                result = instance;
                if (result == null) {
                    result = new WsEventDispatcher();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        // Clearing the field makes the next getInstance create a new dispatcher; references
        // already held still point at this one.
        instance = null;
    }

    public void notifyClosed(final String uri, final WebSocket socket) {
        drain(new Callback<WsEventListener>() {
            @Override
            public void accept(WsEventListener listener) {
                listener.onClosed(uri, socket);
            }
        });
    }

    public void notifyMessage(final String uri, final String message) {
        drain(new Callback<WsEventListener>() {
            @Override
            public void accept(WsEventListener listener) {
                listener.onMessage(uri, message);
            }
        });
    }

    public void notifyOpened(final String uri, final WebSocket socket) {
        drain(new Callback<WsEventListener>() {
            @Override
            public void accept(WsEventListener listener) {
                listener.onOpened(uri, socket);
            }
        });
    }

    public interface WsEventListener {

        void onClosed(String uri, WebSocket socket);

        void onMessage(String uri, String message);

        void onOpened(String uri, WebSocket socket);

    }

}
