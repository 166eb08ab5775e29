package app.res.drawable;

import lib.core.base.kit.module.ServerConfig;

/**
 * Base addresses (ServerConfig may point them elsewhere); the fallback is the main API address.
 */
public final class ServerUrls {

    public static String getWebUrl() {
        return ServerConfig.resolve("https://web.example");
    }

    public static String getApiUrl() {
        return ServerConfig.resolve("https://api.example");
    }

    public static String getFallbackApiUrl() {
        return ServerConfig.resolve("https://api.example");
    }

}
