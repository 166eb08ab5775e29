package app.ws.server;

import app.log.Logger;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

class WsServer extends g.b.n.b_2 {

    private boolean started;

    WsServer(InetSocketAddress _addr) {
        super(_addr);
    }

    /**
     * Listeners are told about the close before the socket itself is closed.
     */
    @Override
    public void S(g.b.c_2 cws, int _code, String _reason, boolean _remote) {
        Logger.debug("WsWebSocketServer", "on close, socket is "+cws.f().getHostName()+":"+ cws.f().getPort()+", uri is "+cws.a()+", code is "+_code+", reason is "+_reason+", remote is "+_remote);
        WsEventDispatcher.getInstance().notifyClosed(cws.a(), cws);
        cws.close();
    }

    @Override
    public void W(g.b.c_2 cws, Exception _e) {
        _e.printStackTrace();
        if(cws != null) {
            Logger.error("WsWebSocketServer", "on error, socket is "+cws.f().getHostName()+":"+ cws.f().getPort());
        } else {
            Logger.error("WsWebSocketServer", "on error, socket is null");
        }
    }

    @Override
    public void X(g.b.c_2 cws, String _msg) {
        Logger.debug("WsWebSocketServer", "on message, socket is "+cws.f().getHostName()+":"+ cws.f().getPort()+" ,string message is " + _msg);
        String uri = cws.a();
        WsEventDispatcher.getInstance().notifyMessage(uri, _msg);
    }

    @Override
    public void Y(g.b.c_2 cws, ByteBuffer bb) {
        Logger.debug("WsWebSocketServer", "on message, socket is "+cws.f().getHostName()+":"+ cws.f().getPort()+" ,bytebuffer message is " + bb.toString());
    }

    @Override
    public void Z(g.b.c_2 cws, g.b.l.a hsda) {
        String uri = hsda.a();
        WsEventDispatcher.getInstance().notifyOpened(uri, cws);
        Logger.debug("WsWebSocketServer", "on open, socket is "+cws.f().getHostName()+":"+ cws.f().getPort()+", uri is "+cws.a());
    }

    /**
     * Sets the flag that getAddress() in the manager polls for before reading the bound address.
     */
    @Override
    public void a0() {
        started = true;
        Logger.debug("WsWebSocketServer", "DmWebSocketServer Start");
    }

    public boolean isStarted() {
        return this.started;
    }

}
