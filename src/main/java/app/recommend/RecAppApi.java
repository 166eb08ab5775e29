/*
 * Requests the list of recommended apps from the server. It sends a GET to the main API base URL,
 * or to the fallback base when AppContext.useFallbackApi is set, adding a fixed path and the
 * current package name as the query. The headers come from buildHeaders. The "data" array of the
 * JSON reply is returned. Null is returned on a non-200 status, an empty body, a missing or
 * non-array "data", or any thrown error.
 */
package app.recommend;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.AppContext;

import app.feature.ChannelUtils;
import app.http.HttpRequests;
import app.http.HttpResult;
import app.layout.LocaleUtils;
import app.res.drawable.ServerUrls;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐应用API接口请求
 *
 */
public class RecAppApi {
    /**
     * Sends three headers: a fixed id, the channel, and the locale as language_country, for
     * example "zh" and "CN" give "zh_CN".
     */
    private static ArrayMap<String, String> buildHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-PID", "8");
        headers.put("X-CHN", ChannelUtils.getChannel());
        headers.put("X-LAN", LocaleUtils.getLanguage() + "_" + LocaleUtils.getCountry());

        return headers;
    }

    public static JSONArray fetchRecApps() {
        try {
            HttpResult result = HttpRequests.get(
                    (AppContext.useFallbackApi
                            ? ServerUrls.getFallbackApiUrl()
                            : ServerUrls.getApiUrl())
                            .concat("/kynj/dmapp")
                            .concat("?pkg=")
                            .concat(PackageUtils.getCurrentPackageName()), buildHeaders());

            // If the result is null, the NullPointerException is caught below and the method
            // returns null.
            if(result.statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(result.body)) {
                JSONObject response = new JSONObject(result.body);
                // optJSONArray returns null when "data" is absent or is not an array.
                return response.optJSONArray("data");
            }
        } catch (Exception | Error e){
            e.printStackTrace();
        }

        return null;
    }
}
