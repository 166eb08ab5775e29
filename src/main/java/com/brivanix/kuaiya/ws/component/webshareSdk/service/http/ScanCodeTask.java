/*
 * Sends a scanned code to the web service in the background. run posts a JSON body holding the url
 * to the base web URL with the code appended, uses a fixed Authorization header, and hands the
 * result to the callback if one was given.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.service.http;

import androidx.collection.ArrayMap;

import app.res.drawable.ServerUrls;
import app.http.HttpRequests;
import app.http.HttpResult;
import app.log.Logger;

import org.json.JSONObject;

public class ScanCodeTask implements Runnable {
    private static final String TAG = ScanCodeTask.class.getSimpleName();
    private String code;
    private String url;
    private ResultCallback callback;

    public ScanCodeTask(String code, String url, ResultCallback callback) {
        this.code = code;
        this.url = url;
        this.callback = callback;
    }


    private static ArrayMap<String, String> buildHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("Authorization", "erweima");
        return headers;
    }

    @Override
    public void run() {
        Logger.error(TAG, "scan code result is " + code);
        try {
            JSONObject data = new JSONObject();
            data.put("url", url);
            HttpResult ret = HttpRequests.postJson(ServerUrls.getWebUrl() + code, buildHeaders(), data);
            if (callback != null) {
                callback.onResult(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
