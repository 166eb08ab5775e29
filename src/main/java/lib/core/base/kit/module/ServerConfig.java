package lib.core.base.kit.module;

import app.res.drawable.ServerUrls;

/**
 * Where the app's remote servers are. The system property {@value #URL_PROPERTY} (for example
 * http://127.0.0.1:8080) points every server address at that origin, keeping each path.
 */
public final class ServerConfig {
    public static final String URL_PROPERTY = "app.server.url";

    private ServerConfig() {
    }

    public static String getProductIp() {
        return ServerUrls.getApiUrl();
    }

    public static String resolve(String url) {
        String server = System.getProperty(URL_PROPERTY);
        int scheme = url.indexOf("://");
        if (server == null || server.isEmpty() || scheme < 0) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int path = url.indexOf('/', scheme + 3);
        return path < 0 ? server : server + url.substring(path);
    }
}
