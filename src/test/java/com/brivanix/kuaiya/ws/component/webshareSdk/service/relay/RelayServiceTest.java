package com.brivanix.kuaiya.ws.component.webshareSdk.service.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.AppContext;
import app.share.session.ShareSession;
import app.webshare.WebShareSdk;

import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.relay.RelayService.RelayController;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scan-to-link: the scanned code goes to the web server, whose answer names the relay the browser comes through. */
@RunWith(RobolectricTestRunner.class)
public class RelayServiceTest {
    private final String[] scan = new String[2];

    @After
    public void pointServersBack() {
        System.clearProperty("app.server.url");
    }

    private static String read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return new String(b, "UTF-8");
    }

    @Test(timeout = 60000)
    public void scannedCodeLinksTheBrowserThroughTheRelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        WebShareSdk.getInstance().start(app);
        if (WebShareServer.getInstance().getState() == Thread.State.NEW) {
            WebShareServer.getInstance().start();
        }
        for (int i = 0; i < 500 && WebShareServer.getPort() == 0; i++) {
            Thread.sleep(20);
        }
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        try (ServerSocket control = new ServerSocket(0, 1, lo); ServerSocket stream = new ServerSocket(0, 1, lo)) {
            control.setSoTimeout(20000);
            stream.setSoTimeout(20000);
            final String answer = new JSONObject().put("cid", "c1").put("ip", "127.0.0.1")
                    .put("cport", control.getLocalPort()).put("sport", stream.getLocalPort()).toString();
            HttpServer web = HttpServer.create(new InetSocketAddress(lo, 0), 0);
            web.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws java.io.IOException {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] b = new byte[1024];
                    for (int n; (n = ex.getRequestBody().read(b)) > 0; ) {
                        body.write(b, 0, n);
                    }
                    if (ex.getRequestURI().getPath().startsWith("/s/")) { // not the app's queued run logs
                        scan[0] = ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("Authorization");
                        scan[1] = body.toString("UTF-8");
                    }
                    byte[] out = answer.getBytes("UTF-8");
                    ex.sendResponseHeaders(200, out.length);
                    ex.getResponseBody().write(out);
                    ex.close();
                }
            });
            web.start();
            try {
                String webUrl = "http://127.0.0.1:" + web.getAddress().getPort();
                System.setProperty("app.server.url", webUrl);
                RelayController controller = RelayController.getInstance();
                assertTrue(controller.isScanPath(webUrl + "/s/abc"));
                controller.requestRelay(webUrl + "/s/abc");

                // Android would create the service the controller started
                Intent started = null;
                for (int i = 0; i < 500 && (started == null || !started.getComponent().getClassName().equals(RelayService.class.getName())); i++) {
                    Thread.sleep(20);
                    started = shadowOf(app).getNextStartedService();
                }
                assertEquals("/s/abc erweima", scan[0]);
                assertEquals(WebShareServer.getLocalUrl(), new JSONObject(scan[1]).getString("url"));
                assertTrue(ShareSession.getInstance().isApMode());
                Robolectric.buildService(RelayService.class, started).create().startCommand(0, 1);

                try (Socket relaySide = control.accept()) {
                    assertEquals("ver:02,cid:c1", read(relaySide.getInputStream(), 13));
                    relaySide.getOutputStream().write("cid:c1,sid:9,ip:127.0.0.1,prot:1;".getBytes("UTF-8"));
                    try (Socket browser = stream.accept()) {
                        assertEquals("cid:c1,sid:9", read(browser.getInputStream(), 12));
                        browser.getOutputStream().write("GET /ping HTTP/1.1\r\nHost: phone\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                        ByteArrayOutputStream reply = new ByteArrayOutputStream();
                        byte[] b = new byte[1024];
                        for (int n; (n = browser.getInputStream().read(b)) > 0; ) {
                            reply.write(b, 0, n);
                        }
                        assertTrue(reply.toString("UTF-8").endsWith("var ping=true"));
                    }
                }
            } finally {
                web.stop(0);
            }
        }
    }
}
