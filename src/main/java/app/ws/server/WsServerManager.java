package app.ws.server;

import app.device.AppState;

import java.net.InetSocketAddress;

public class WsServerManager {

    private static WsServerManager instance;

    private WsServer server;

    private WsServerManager() {

    }

    /**
     * Blocks the caller, polling every 300 ms, until the server reports started; an interrupt is
     * logged and polling goes on. Returns null when no server exists or it failed to start.
     */
    private InetSocketAddress getAddress() {
        InetSocketAddress addr = null;
        if (server != null) {
            while (!server.isStarted()) {
                if (server.isFailed()) {
                    return null;
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            addr = server.getAddress();
        }
        return addr;
    }

    public static WsServerManager getInstance() {
        if (instance == null) {
            synchronized (WsServerManager.class) {
                if (instance == null) {
                    instance = new WsServerManager();
                }
            }
        }
        return instance;
    }

    public int getPort() {
        InetSocketAddress inetSocketAddress = getAddress();
        int port = inetSocketAddress == null ? -1 : inetSocketAddress.getPort();
        return port;
    }

    /**
     * Does nothing if a server already exists. Ports are tried downward from 9998, so the first
     * free one wins, e.g. 9997 when 9998 is taken. Failures are only logged.
     */
    public void start() {
        try {
            if (server == null) {
                // count down from 9998 until a free port is found
                int i = 9998;
                while (AppState.isPortInUse(i)) {
                    i--;
                }
                server = new WsServer(new InetSocketAddress(i));
                server.start();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Shutdown runs on a new thread, so this returns at once; the field is cleared before shutdown
     * begins, letting start() create a new server even if shutdown fails.
     */
    public void stop() {
        if (server != null) {
            final WsServer old = server;
            server = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        old.stop();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

}
