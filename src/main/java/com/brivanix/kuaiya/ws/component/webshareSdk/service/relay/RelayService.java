/*
 * Keeps a relay control channel open as an Android service and opens a RelayConnection for each
 * session the relay host announces. startRelay packs the owner id, the local web and ws ports and
 * the relay address into an Intent. onStartCommand copies them into fields and runs a RelayWorker
 * on the task executor. The worker connects to the control port, sends a version and cid header,
 * and parses semicolon-terminated commands. Each accepted command links a local port, chosen by
 * protocol code, to the relay's stream port. RelayController starts all of this from a scanned
 * code: it posts the code, reads the relay answer and calls startRelay.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.service.relay;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.env.TaskExecutor;
import app.events.playback.PlaybackNotifier;
import app.http.HttpResult;
import app.res.drawable.ServerUrls;
import app.webshare.WebShareSdk;
import app.server.handler.media.LinkStateHandler;
import app.share.session.ShareSession;
import app.ws.server.WsServerManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.ResultCallback;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.ScanCodeTask;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONObject;

public class RelayService extends Service {
    private String cid;
    private int localWebPort;
    private int localWsPort;
    private String remoteIp;
    private int remoteControlPort;
    private int remoteStreamPort;

    private Socket controlSocket = null;
    private InputStream controlInput = null;
    private OutputStream controlOutput = null;
    /**
     * Set by onDestroy and cleared by onStartCommand; while set, the worker loop exits and command
     * parsing stops.
     */
    private boolean stopping = false;
    /**
     * Tells onDestroy whether a worker socket needs closing; the handler clears it when the worker
     * gives up connecting.
     */
    private boolean running = false;

    private RelayWorker controller;
    /**
     * Every started connection is kept here so onDestroy can close them all; entries are added
     * from the worker thread.
     */
    private ArrayList<RelayConnection> connections;
    private Handler handler;

    /**
     * The extra keys must match the ones read in onStartCommand; the cid comes from the session's
     * current owner id.
     */
    public static void startRelay(String remoteIp, int controlPort, int streamPort) {
        Intent intent = new Intent(WebShareSdk.getInstance().getApplication(),
                RelayService.class)
                .putExtra("cid", ShareSession.getInstance().getOwnerId())
                .putExtra("lwebport", WebShareServer.getPort())
                .putExtra("lwsport", WsServerManager.getInstance().getPort())
                .putExtra("rip", remoteIp)
                .putExtra("rcport", controlPort)
                .putExtra("rsport", streamPort);
        WebShareSdk.getInstance().getApplication().startService(intent);
    }

    /**
     * Polls up to four times, 150 ms apart (about 600 ms), while LinkStateHandler reports linking,
     * then stops the service regardless. A new thread keeps the caller from blocking.
     */
    public static void stopRelay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                while (LinkStateHandler.isLinking() && count < 4) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count++;
                }
                WebShareSdk.getInstance().getApplication().stopService(new Intent(WebShareSdk.getInstance().getApplication(),
                        RelayService.class));
            }
        }).start();

    }

    @Override
    public void onCreate() {
        connections = new ArrayList<>();
        // Created in onCreate on the main thread, so the handler uses the main looper. The worker
        // sends message 0 when it cannot connect, which makes stopSelf run on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    running = false;
                    stopSelf();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Set before anything is closed, so the worker stops parsing and leaves its loop once its
        // read fails.
        stopping = true;
        for (RelayConnection connection : connections) {
            connection.close();
        }

        if (running) {
            try {
                controller.closeSocket();
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cid = intent.getStringExtra("cid");
        // These defaults apply only when a key is missing; startRelay always sets every key.
        localWebPort = intent.getIntExtra("lwebport", 9999);
        localWsPort = intent.getIntExtra("lwsport", 9998);

        remoteIp = intent.getStringExtra("rip");
        remoteControlPort = intent.getIntExtra("rcport", 5292);
        remoteStreamPort = intent.getIntExtra("rsport", 5291);

        // A repeated start replaces the worker. The old one is marked stopped and its socket
        // closed, so its read fails and its loop ends.
        if (controller != null) {
            controller.closeSocket();
        }
        controller = new RelayWorker("relay_controller_thread");
        TaskExecutor.getInstance().execute(controller);

        stopping = false;
        running = true;
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class RelayWorker implements Runnable {
        /**
         * Built when the worker is constructed, so it uses the cid from the latest onStartCommand;
         * commands for any other cid are ignored.
         */
        private final String idPrefix = "cid:" + cid + ",sid:";
        /**
         * A 128-byte read can split a command in two; readCommands joins the pieces through
         * leftData.
         */
        private byte[] readBuffer = new byte[128];
        private volatile boolean stopped = false;

        public RelayWorker(String name) {

        }

        private boolean connect() {
            return connectWithRetries(3);
        }

        /**
         * Tries up to count times and sleeps i*500 ms after each failure; with count 3 the waits
         * are 500, 1000 and 1500 ms. It stops early once stopped is set.
         */
        private boolean connectWithRetries(int count) {
            boolean result = false;
            for (int i = 1; !result && !stopped && i <= count; i++) {
                result = tryConnect();
                if (!result) {
                    try {
                        Thread.sleep(i * 500);
                    } catch (InterruptedException e) {
                    }
                }
            }
            return result;
        }

        private boolean tryConnect() {
            boolean result = false;
            try {
                // The socket and streams go into the service's shared fields, so closeSocket
                // always acts on the latest attempt.
                controlSocket = new Socket(remoteIp, remoteControlPort);
                controlInput = controlSocket.getInputStream();
                controlOutput = controlSocket.getOutputStream();

                // The handshake is sent once on every new control connection, before any command
                // is read.
                String firstCmd = "ver:02,cid:" + cid;
                controlOutput.write(firstCmd.getBytes());
                controlOutput.flush();

                result = true;
            } catch (Exception e) {
            }
            return result;
        }

        private void readCommands() {
            String leftData = "";
            int readLength = 0;
            while (readLength != -1) {
                try {
                    readLength = controlInput.read(readBuffer, 0, readBuffer.length);
                    if (readLength > 0) {
                        // Bytes are decoded with the default charset and prefixed with the
                        // incomplete tail of the previous read.
                        String readString = leftData + new String(readBuffer, 0, readLength);
                        // Example: reading "a;b" with an empty leftData yields command "a" and
                        // keeps "b" in leftData until more bytes arrive.
                        while (!stopping) {
                            //read one command from readString
                            int idx = readString.indexOf(';');
                            if (idx == -1) {
                                //no more complete command
                                leftData = readString;
                                break;
                            } else {
                                String cmdString = readString.substring(0, idx);
                                readString = readString.substring(idx + 1);

                                //now parse
                                if (!cmdString.startsWith(idPrefix)) {
                                    continue;
                                }
                                // A command must carry this cid's prefix plus at least one more
                                // character.
                                if (cmdString.length() <= idPrefix.length()) {
                                    continue;
                                }

                                // Parsed shape: "cid:C,sid:S,ip:H,prot:P". Everything before
                                // ",ip:" becomes the new connection's cid, H is the remote host,
                                // and the stream port is always remoteStreamPort.
                                idx = cmdString.indexOf(",ip:");
                                if (idx == -1) {
                                    continue;
                                }
                                int idx2 = cmdString.indexOf(",prot:");
                                try {
                                    // The protocol code is hex: 1 selects the local web port and 2
                                    // the ws port. Any other value throws, and the catch drops
                                    // that command.
                                    int protCode = Integer.parseInt(cmdString.substring(idx2 + 6), 16);
                                    int lport = 0;
                                    if (protCode == 1) {
                                        lport = localWebPort;
                                    } else if (protCode == 2) {
                                        lport = localWsPort;
                                    } else {
                                        throw new RuntimeException("bad protocol: " + protCode);
                                    }
                                    RelayConnection conn = new RelayConnection(cmdString.substring(0, idx), lport,
                                            cmdString.substring(idx + 4, idx2), remoteStreamPort);
                                    conn.start();
                                    // Started before it is listed; the list exists only so
                                    // onDestroy can close every connection.
                                    connections.add(conn);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any read failure, including the socket being closed by closeSocket, ends
                    // reading and returns control to run's loop.
                    break;
                }

            }

        }

        /**
         * stopped is set before the socket is closed, so retry and run loops see it as soon as the
         * blocked read fails.
         */
        public void closeSocket() {
            stopped = true;
            try {
                controlSocket.close();
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
            // After readCommands returns, this loop reconnects unless a stop was requested. If
            // every retry fails without a stop request, message 0 asks the service to stop itself.
            while (!stopping && !stopped) {
                if (!connect()) {
                    if (!stopped) {
                        handler.sendEmptyMessage(0);
                    }
                    break;
                }
                readCommands();
            }
        }
    }

    /**
     * Scan-to-link: the web page shows a QR code of the web address plus a code. The scanned code
     * is posted with this phone's local url; the answer names the relay
     * ({"cid":..,"ip":..,"cport":..,"sport":..}) that browsers without a direct route go through.
     */
    public static class RelayController {
        private static RelayController instance;
        /**
         * Volatile because the result callback clears it on a thread other than the caller's.
         */
        private volatile boolean requesting;
        private String relayIp;
        private int controlPort;
        private int streamPort;

        /**
         * Lazily creates the single instance; synchronized so concurrent first calls share one
         * object.
         */
        public static synchronized RelayController getInstance() {
            if (instance == null) {
                instance = new RelayController();
            }
            return instance;
        }

        public boolean isScanPath(String text) {
            return text != null && text.startsWith(ServerUrls.getWebUrl());
        }

        /**
         * True while a scanned code waits for the web server's answer.
         */
        public boolean isRunning() {
            return requesting;
        }

        /**
         * Input without the web url prefix only triggers a pause notification. Otherwise the text
         * after the prefix is the code, AP mode is switched on and the code is posted with the
         * local url. On an answer, the owner id is replaced by the answer's cid before startRelay,
         * so the service's Intent carries it. cport and sport fall back to 5292 and 5291, and any
         * parse failure turns AP mode off and notifies resume.
         */
        public void requestRelay(String data) {
            if (!isScanPath(data)) {
                PlaybackNotifier.getInstance().notifyPause();
                return;
            }
            requesting = true;
            ShareSession.getInstance().setApMode(true);
            String code = data.substring(ServerUrls.getWebUrl().length());
            TaskExecutor.getInstance().execute(new ScanCodeTask(code, WebShareServer.getLocalUrl(), new ResultCallback() {
                @Override
                public void onResult(HttpResult result) {
                    requesting = false;
                    try {
                        JSONObject relay = new JSONObject(result.body);
                        ShareSession.getInstance().setOwnerId(relay.getString("cid"));
                        relayIp = relay.getString("ip");
                        controlPort = relay.optInt("cport", 5292);
                        streamPort = relay.optInt("sport", 5291);
                        startRelay();
                    } catch (Exception e) {
                        ShareSession.getInstance().setApMode(false);
                        PlaybackNotifier.getInstance().notifyResume();
                    }
                }
            }));
        }

        /**
         * Starts the relay named by the last answer, if there was one.
         */
        public void startRelay() {
            // relayIp stays null until an answer parses; later calls reuse the last relay
            // received.
            if (relayIp != null) {
                RelayService.startRelay(relayIp, controlPort, streamPort);
            }
        }
    }
}
