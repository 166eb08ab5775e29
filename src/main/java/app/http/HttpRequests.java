package app.http;

import app.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/** Blocking HTTP calls to the app's servers: GET, and POST or PUT of a JSON body. */
public class HttpRequests {

    private static final int TIMEOUT = 15000;

    public static HttpResult get(String url, Map<String, String> headers) throws IOException {
        return request("GET", url, headers, null);
    }

    public static HttpResult postJson(String url, Map<String, String> headers, JSONObject data)
            throws IOException {
        return request("POST", url, headers, data);
    }

    public static HttpResult put(String url, Map<String, String> headers, JSONObject data)
            throws IOException {
        return request("PUT", url, headers, data);
    }

    private static HttpResult request(String method, String url, Map<String, String> headers,
            JSONObject data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (data != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(data.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            HttpResult result = new HttpResult();
            result.statusCode = conn.getResponseCode();
            InputStream in = result.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                result.body = new String(StreamUtils.readAll(in), StandardCharsets.UTF_8);
                in.close();
            }
            return result;
        } finally {
            conn.disconnect();
        }
    }
}
