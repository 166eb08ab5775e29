/*
 * Serialises a JSONArray or JSONObject to text and writes it as a UTF-8 JSON HTTP response through
 * one shared helper.
 */
package app.http.responses;

import app.cache.dirs.FileUtils;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponses {

    /**
     * If building the entity throws, no header or body is set and the status becomes 500. Status
     * 200 is set last, after both have been set.
     */
    private static void writeJson(HttpResponse response, String body) {
        try {
            StringEntity entity = new StringEntity(body, "UTF-8");
            response.setHeader("Content-Type", FileUtils.getMimeType("json"));
            response.setEntity(entity);
            response.setStatusCode(200);
        } catch (Exception e) {
            response.setStatusCode(500);
            e.printStackTrace();
        }
    }

    public static void writeArray(HttpResponse response, JSONArray arr) {
        writeJson(response, arr.toString());
    }

    public static void writeObject(HttpResponse response, JSONObject json) {
        writeJson(response, json.toString());
    }

}
