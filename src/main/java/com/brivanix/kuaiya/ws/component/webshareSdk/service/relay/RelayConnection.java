package com.brivanix.kuaiya.ws.component.webshareSdk.service.relay;

import app.env.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class RelayConnection {
    private int localPort;
    private String remoteIp;
    private int remotePort;
    private String cid;

    private StreamPipe webToRelayPipe;
    private StreamPipe relayToWebPipe;

    private Socket localSocket = null;
    private InputStream localInput = null;
    private OutputStream localOutput = null;
    private Socket remoteSocket = null;
    private InputStream remoteInput = null;
    private OutputStream remoteOutput = null;

    /**
     * Copies bytes in one direction from input to output. The socket it holds is the one that owns
     * input, so closing it ends the blocking read. The name argument is not stored.
     */
    class StreamPipe implements Runnable {
        private Socket socket;
        private InputStream input;
        private OutputStream output;

        protected StreamPipe(Socket socket, InputStream input, OutputStream output, String name) {
            this.socket = socket;
            this.input = input;
            this.output = output;
        }

        public void close() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
            }
        }

        @Override
        public void run() {
            try {
                int readLength = 0;
                byte[] buffer = new byte[1024];
                while (readLength != -1) {
                    // read blocks until bytes arrive and returns -1 at end of stream, which ends
                    // the loop; a result of 0 skips the write.
                    readLength = input.read(buffer, 0, 1024);
                    if (readLength > 0) {
                        output.write(buffer, 0, readLength);
                        output.flush();
                    }
                }
            } catch (Exception e) {
            }
            // Reached on end of stream or on any read or write failure; tearing down the whole
            // connection makes the opposite pipe stop as well.
            RelayConnection.this.close();
        }
    }

    public RelayConnection(String cid, int localPort, String remoteIp, int remotePort) {
        this.cid = cid;
        this.localPort = localPort;
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
    }

    private boolean connectLocal() {
        boolean result = false;
        try {
            // On failure false is returned, and start() then never tries the remote side.
            localSocket = new Socket("127.0.0.1", localPort);
            localInput = localSocket.getInputStream();
            localOutput = localSocket.getOutputStream();

            result = true;
        } catch (Exception e2) {
        }
        return result;
    }

    private boolean connectRemote() {
        boolean result = false;
        try {
            // The cid is written before any piped bytes, so the relay reads it first on this
            // stream socket; getBytes uses the platform default charset.
            remoteSocket = new Socket(remoteIp, remotePort);
            remoteInput = remoteSocket.getInputStream();
            remoteOutput = remoteSocket.getOutputStream();

            //first send cid
            remoteOutput.write(cid.getBytes());
            remoteOutput.flush();
            result = true;
        } catch (Exception e2) {
        }
        return result;
    }

    /**
     * Must run only after both connects succeed, because the pipes take the socket and stream
     * fields as they are at this moment.
     */
    private void startPipes() {
        webToRelayPipe = new StreamPipe(localSocket, localInput, remoteOutput, "Web2Relay");
        TaskExecutor.getInstance().execute(webToRelayPipe);

        relayToWebPipe = new StreamPipe(remoteSocket, remoteInput, localOutput, "Relay2Web");
        TaskExecutor.getInstance().execute(relayToWebPipe);
    }

    public void start() {
        // Connecting runs on an executor task so the caller never blocks; a failed step returns
        // silently and no pipes are created.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!connectLocal()) {
                    return;
                }

                if (!connectRemote()) {
                    return;
                }

                startPipes();
            }
        });
    }

    /**
     * Each close is wrapped separately, so a failure on the first still lets the second run. Both
     * pipes call this method, so it may run twice on the same sockets.
     */
    public void close() {
        try {
            relayToWebPipe.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            webToRelayPipe.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
