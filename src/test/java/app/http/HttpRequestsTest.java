package app.http;

import static org.junit.Assert.assertEquals;

import app.res.drawable.ServerUrls;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.core.base.kit.module.ServerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Server addresses follow the server setting; results carry the status and body, errors too. */
public class HttpRequestsTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-PID") + " " + body);
            boolean bad = exchange.getRequestURI().getPath().equals("/bad");
            byte[] reply = (bad ? "no such job" : "{\"data\":[]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(bad ? 400 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(ServerConfig.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        System.clearProperty(ServerConfig.URL_PROPERTY);
        server.stop(0);
    }

    @Test
    public void requestsGoToTheConfiguredServer() throws Exception {
        String base = ServerUrls.getApiUrl();
        HttpResult result = HttpRequests.postJson(base + "/user/runLog/json?x=1",
                Collections.singletonMap("X-PID", "8"), new JSONObject().put("action", "Start"));
        assertEquals(200, result.statusCode);
        assertEquals("{\"data\":[]}", result.body);
        assertEquals(List.of("POST /user/runLog/json?x=1 8 {\"action\":\"Start\"}"), seen);

        HttpResult error = HttpRequests.put(base + "/bad", null, new JSONObject());
        assertEquals(400, error.statusCode);
        assertEquals("no such job", error.body);
    }

    @Test
    public void withoutTheSettingAddressesStayAsWritten() {
        System.clearProperty(ServerConfig.URL_PROPERTY);
        assertEquals("https://api.example", ServerUrls.getApiUrl());
        assertEquals("http://updates.example/z/a.xml", ServerConfig.resolve("http://updates.example/z/a.xml"));
    }
}
