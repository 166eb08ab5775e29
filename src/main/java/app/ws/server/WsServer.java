/*
 * Runs a WebSocket server on Java-WebSocket. It forwards each text message, open and close to
 * WsEventDispatcher, keyed by the connection's resource descriptor, and logs every event. The
 * volatile started and failed flags let another thread poll for the outcome of startup.
 */
package app.ws.server;

import app.log.Logger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

class WsServer extends WebSocketServer {

    private volatile boolean started;
    private volatile boolean failed;

    WsServer(InetSocketAddress _addr) {
        super(_addr);
    }

    @Override
    public void onClose(WebSocket cws, int _code, String _reason, boolean _remote) {
        Logger.debug("WsWebSocketServer", "on close, socket is "+cws.getRemoteSocketAddress().getHostName()+":"+ cws.getRemoteSocketAddress().getPort()+", uri is "+cws.getResourceDescriptor()+", code is "+_code+", reason is "+_reason+", remote is "+_remote);
        // Listeners receive the close event before the connection is closed here.
        WsEventDispatcher.getInstance().notifyClosed(cws.getResourceDescriptor(), cws);
        cws.close();
    }

    @Override
    public void onError(WebSocket cws, Exception _e) {
        _e.printStackTrace();
        // Only the null-socket branch sets failed, which WsServerManager reads to stop waiting for
        // startup and return null.
        if(cws != null) {
            Logger.error("WsWebSocketServer", "on error, socket is "+cws.getRemoteSocketAddress().getHostName()+":"+ cws.getRemoteSocketAddress().getPort());
        } else {
            // With no socket the error is the server's own, such as a failed bind, and it stops.
            failed = true;
            Logger.error("WsWebSocketServer", "on error, socket is null");
        }
    }

    @Override
    public void onMessage(WebSocket cws, String _msg) {
        Logger.debug("WsWebSocketServer", "on message, socket is "+cws.getRemoteSocketAddress().getHostName()+":"+ cws.getRemoteSocketAddress().getPort()+" ,string message is " + _msg);
        // The resource descriptor is the path the client connected with, such as /chat, and is
        // handed to the dispatcher as the uri.
        String uri = cws.getResourceDescriptor();
        WsEventDispatcher.getInstance().notifyMessage(uri, _msg);
    }

    @Override
    public void onMessage(WebSocket cws, ByteBuffer bb) {
        // Binary frames are only logged and never reach WsEventDispatcher.
        Logger.debug("WsWebSocketServer", "on message, socket is "+cws.getRemoteSocketAddress().getHostName()+":"+ cws.getRemoteSocketAddress().getPort()+" ,bytebuffer message is " + bb.toString());
    }

    @Override
    public void onOpen(WebSocket cws, ClientHandshake hsda) {
        // Here the uri comes from the handshake rather than the connection, and listeners are
        // notified before the open is logged.
        String uri = hsda.getResourceDescriptor();
        WsEventDispatcher.getInstance().notifyOpened(uri, cws);
        Logger.debug("WsWebSocketServer", "on open, socket is "+cws.getRemoteSocketAddress().getHostName()+":"+ cws.getRemoteSocketAddress().getPort()+", uri is "+cws.getResourceDescriptor());
    }

    @Override
    public void onStart() {
        // Volatile, so WsServerManager's polling thread sees the change once the library reports
        // the server running.
        started = true;
        Logger.debug("WsWebSocketServer", "DmWebSocketServer Start");
    }

    public boolean isStarted() {
        return this.started;
    }

    public boolean isFailed() {
        return this.failed;
    }

}
