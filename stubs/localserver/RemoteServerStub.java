// Stand-in for the remote servers the app calls (API/feedback, run log, update, recommended apps),
// run on this machine: it stores what it is sent and returns what it stores.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST adds items under a path (each element of a JSON array is one item; a JSON object without an
 * "_id" gets one), PUT sets the document at a path, GET returns the document or else the items
 * (paged by "from" and "size"), DELETE removes the items named by "id" (comma-separated) or all.
 */
public final class RemoteServerStub {
    private final Map<String, List<JsonElement>> items = new HashMap<>();
    private final Map<String, byte[]> documents = new HashMap<>();
    private final Map<String, String> documentTypes = new HashMap<>();
    private HttpServer server;
    private int nextId = 1;

    /** Starts on 127.0.0.1 at the given port (0: any free port) and returns its base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            switch (ex.getRequestMethod()) {
                case "POST":
                    out = add(path, body).toString().getBytes(StandardCharsets.UTF_8);
                    break;
                case "PUT":
                    documents.put(path, body);
                    String ct = ex.getRequestHeaders().getFirst("Content-Type");
                    documentTypes.put(path, ct != null ? ct : "application/octet-stream");
                    out = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
                    break;
                case "GET":
                    if (documents.containsKey(path)) {
                        out = documents.get(path);
                        type = documentTypes.get(path);
                    } else if (items.containsKey(path)) {
                        out = page(path, query).toString().getBytes(StandardCharsets.UTF_8);
                    } else {
                        status = 404;
                        out = new byte[0];
                    }
                    break;
                case "DELETE":
                    out = ("{\"removed\":" + remove(path, query.get("id")) + "}").getBytes(StandardCharsets.UTF_8);
                    break;
                default:
                    status = 405;
                    out = new byte[0];
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject add(String path, byte[] body) {
        List<JsonElement> list = items.computeIfAbsent(path, k -> new ArrayList<>());
        JsonArray ids = new JsonArray();
        String text = new String(body, StandardCharsets.UTF_8);
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(text);
        } catch (RuntimeException notJson) {
            parsed = new Gson().toJsonTree(text);
        }
        List<JsonElement> added = new ArrayList<>();
        if (parsed.isJsonArray()) {
            parsed.getAsJsonArray().forEach(added::add);
        } else {
            added.add(parsed);
        }
        for (JsonElement e : added) {
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("_id") || o.get("_id").getAsString().isEmpty()) {
                    o.addProperty("_id", String.valueOf(nextId++));
                }
                ids.add(o.get("_id"));
            }
            list.add(e);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("ids", ids);
        return result;
    }

    private JsonArray page(String path, Map<String, String> query) {
        List<JsonElement> list = items.get(path);
        int from = query.containsKey("from") ? Integer.parseInt(query.get("from")) : 0;
        int size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : list.size();
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < list.size() && out.size() < size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private int remove(String path, String idParam) {
        List<JsonElement> list = items.get(path);
        if (list == null) return 0;
        int before = list.size();
        if (idParam == null) {
            list.clear();
        } else {
            List<String> ids = Arrays.asList(idParam.split(","));
            list.removeIf(e -> e.isJsonObject() && e.getAsJsonObject().has("_id")
                    && ids.contains(e.getAsJsonObject().get("_id").getAsString()));
        }
        return before - list.size();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
