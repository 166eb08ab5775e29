package com.brivanix.kuaiya.ws.component.webshareSdk.service.relay;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class RelayConnectionTest {

    private static String read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return new String(b, "UTF-8");
    }

    /** The relay gets the connection id first, then both directions are piped. */
    @Test(timeout = 10000)
    public void tunnelsRelayTrafficToTheLocalServer() throws Exception {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        try (ServerSocket web = new ServerSocket(0, 1, lo); ServerSocket relay = new ServerSocket(0, 1, lo)) {
            RelayConnection conn = new RelayConnection("cid:7,sid:42", web.getLocalPort(), "127.0.0.1", relay.getLocalPort());
            conn.start();
            try (Socket webSide = web.accept(); Socket relaySide = relay.accept()) {
                assertEquals("cid:7,sid:42", read(relaySide.getInputStream(), 12));
                relaySide.getOutputStream().write("GET /ping".getBytes("UTF-8"));
                assertEquals("GET /ping", read(webSide.getInputStream(), 9));
                webSide.getOutputStream().write("pong".getBytes("UTF-8"));
                assertEquals("pong", read(relaySide.getInputStream(), 4));
            } finally {
                conn.close();
            }
        }
    }
}
