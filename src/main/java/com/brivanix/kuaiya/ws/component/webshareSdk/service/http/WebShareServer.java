/*
 * Runs the embedded HTTP server on its own daemon thread. run builds the response interceptors and
 * connection parameters, binds a server socket on a free port counting down from 9999, and
 * announces the start through IntNotifier with value 2. It then accepts connections in a loop and
 * hands each socket to a worker pool, where the HTTP service dispatches the request through
 * RequestRouter. shutdown clears the running flag and closes the socket, which makes the blocked
 * accept throw and ends run. An error while the loop runs is reported with value 0, which the
 * service uses to restart the server.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import android.text.TextUtils;

import app.events.core.IntNotifier;
import app.log.Logger;
import app.device.AppState;
import app.device.WifiDirectManager;

import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.DefaultConnectionReuseStrategy;
import cz.msebera.android.httpclient.impl.DefaultHttpResponseFactory;
import cz.msebera.android.httpclient.impl.DefaultHttpServerConnection;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.HttpExpectationVerifier;
import cz.msebera.android.httpclient.protocol.HttpProcessor;
import cz.msebera.android.httpclient.protocol.HttpProcessorBuilder;
import cz.msebera.android.httpclient.protocol.HttpService;
import cz.msebera.android.httpclient.protocol.ResponseConnControl;
import cz.msebera.android.httpclient.protocol.ResponseContent;
import cz.msebera.android.httpclient.protocol.ResponseDate;
import cz.msebera.android.httpclient.protocol.ResponseServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WebShareServer extends Thread {
    private final String TAG = WebShareServer.class.getSimpleName();
    /**
     * Current server thread, which getInstance replaces once it has terminated.
     */
    private static WebShareServer instance;
    private boolean running;
    private ServerSocket serverSocket;
    private ThreadPoolExecutor threadPool;
    private static int DEFAULT_PORT = 9999;
    /**
     * Port chosen by the last run. It stays 0 until a run has picked a port, and the URL helpers
     * below build their addresses from it.
     */
    private static int port;

    private WebShareServer() {
        super();
        setDaemon(true);
    }

    /**
     * Creates the worker pool on first use from the accept loop. With an unbounded queue the pool
     * never grows past its 4 core threads, so further connections wait in the queue instead of
     * getting a fifth thread. The 15-second keep-alive applies only to threads above the core
     * size.
     */
    private ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor(4, 8, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    return new Thread(r) {
                        @Override
                        public void run() {
                            // Lowers each worker's priority before it runs its task, so request
                            // handling runs at background priority.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                            super.run();
                        }
                    };
                }
            });
        }
        return threadPool;
    }

    /**
     * A finished server thread can't be started again, so it is replaced by a new one.
     */
    public static WebShareServer getInstance() {
        if (instance == null || instance.getState() == State.TERMINATED) {
            synchronized (WebShareServer.class) {
                if (instance == null || instance.getState() == State.TERMINATED) {
                    instance = new WebShareServer();
                }
            }
        }
        return instance;
    }

    public static int getPort() {
        return port;
    }

    /**
     * Address on the device's current local network, with the port picked by the last run.
     */
    public static String getLocalUrl() {
        return "http://" + AppState.getLocalIpAddress() + ":" + getPort();
    }

    public static String getWifiApUrl() {
        String url = WifiApManager.INSTANCE.getIpAddress();
        // Falls back to a fixed address when the access point manager reports none; getP2pUrl
        // below does the same for Wi-Fi Direct.
        if (TextUtils.isEmpty(url)) {
            url = "192.168.43.1";
        }
        return "http://" + url + ":" + getPort();
    }

    public static String getP2pUrl() {
        String url = WifiDirectManager.getInstance().getP2pIpAddress();
        if (TextUtils.isEmpty(url)) {
            url = "192.168.49.1";
        }
        return "http://" + url + ":" + getPort();
    }

    /**
     * running is cleared first so that run can tell a requested stop from a failure. Closing the
     * socket makes the blocked accept throw, and run then finds running false and does not report
     * value 0.
     */
    public void shutdown() {
        running = false;
        try {
            if (serverSocket != null)
                serverSocket.close();
        } catch (Exception | Error ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            final HttpProcessorBuilder builder = HttpProcessorBuilder.create();
            builder.add(new ResponseDate());
            builder.add(new ResponseServer());
            builder.add(new ResponseContent());
            builder.add(new ResponseConnControl());
            final HttpProcessor httpProcessor = builder.build();
            final HttpParams httpParameters = new BasicHttpParams();
            // Timeouts are in milliseconds, so an idle client socket or a stalled connection
            // attempt is dropped after 15 seconds.
            httpParameters.setIntParameter("http.socket.timeout", 15000);
            httpParameters.setIntParameter("http.socket.buffer-size", 8192);
            httpParameters.setIntParameter("http.connection.timeout", 15000);
            httpParameters.setBooleanParameter("http.connection.stalecheck", false);
            httpParameters.setBooleanParameter("http.tcp.nodelay", true);
            httpParameters.setParameter("http.origin-server", "ZapyaWebShare/1.3");
            httpParameters.setParameter("http.protocol.handle-redirects", true);

            // The expectation verifier leaves the response untouched, so a request that sends
            // Expect: 100-continue is always allowed to continue.
            final HttpService service = new HttpService(httpProcessor, new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory(), RequestRouter.getInstance(), new HttpExpectationVerifier() {
                @Override
                public void verify(final HttpRequest httpRequest, final HttpResponse httpResponse, final HttpContext httpContext) throws HttpException {
                }
            });

            service.setParams(httpParameters);

            // take the highest free port at or below the default one
            port = DEFAULT_PORT;
            while (AppState.isPortInUse(port)) port--;
            serverSocket = new ServerSocket();
            // Address reuse must be set before bind to take effect. It lets a restarted server
            // bind again while the old socket is still in TIME_WAIT.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));

            // Sent only after bind succeeds, so listeners learn of the start once the port is
            // actually held.
            IntNotifier.getInstance().notifyInt(2);

            running = true;
            while (running && !Thread.interrupted()) {
                final Socket socket = serverSocket.accept();
               getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The shared params object is written by every worker; no handler reads
                        // "ip", they take the client address from the connection.
                        httpParameters.setParameter("ip", socket.getInetAddress());
                        DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                        try {
                            // Each accepted socket gets its own connection object and context.
                            // handleRequest serves one request on it, and the finally block then
                            // closes the connection.
                            conn.bind(socket, httpParameters);
                            service.handleRequest(conn, new BasicHttpContext());
                        } catch (Exception | Error e) {
                            Logger.info(TAG,"http handle request catch exception");
                            e.printStackTrace();
                        } finally {
                            try {
                                conn.close();
                            } catch (Exception e) {
                                Logger.info(TAG,"close connection, exception: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception | Error e) {
            Logger.error(TAG, "run catch Excepiton, " + e.getMessage());
            // running is true only after the accept loop was entered and before shutdown was
            // called. A stop requested through shutdown is therefore only logged here, while an
            // unexpected error closes the socket and reports value 0.
            if (running) {
                shutdown();
                IntNotifier.getInstance().notifyInt(0);
            }
        }
    }
}
