package app.res.drawable;

/**
 * Fixed base addresses; the fallback currently returns the same address as the main API.
 */
public final class ServerUrls {

    public static String getWebUrl() {
        return "https://web.example" ;
    }

    public static String getApiUrl() {
        return "https://api.example";
    }

    public static String getFallbackApiUrl() {
        return "https://api.example";
    }

}
