/*
 * Answers GET requests under /v1/mobiles/audios with either an audio list or an audio thumbnail,
 * and AudioHandler writes the payload. Requests first pass BaseRouteHandler's linked-client check.
 * The audio-sharing setting must then be on, or the answer is 403. DELETE, POST and PUT are
 * accepted but do nothing.
 */
package app.server.handler.media;

import android.text.TextUtils;

import app.server.api.AudioHandler;
import app.settings.prefs.SettingsPrefs;
import app.web.handler.BaseRouteHandler;
import webshare.request.params.RequestUriParams;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.File;
import java.io.IOException;

public class AudiosHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        super.handle(request, response, context);
    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String method) {
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String method) {

        if (!SettingsPrefs.getInstance().isAudiosShared()) {
            response.setStatusCode(403);
            return;
        }
        if (method.startsWith("/v1/mobiles/audios?_=")) {
            // The optional "type" query parameter selects the list, and absent or empty means 0. A
            // non-numeric value makes Integer.parseInt throw, which BaseRouteHandler.handle
            // catches and only logs.
            String param = new RequestUriParams(request).getParam("type");
            int type;
            if (!TextUtils.isEmpty(param)) {
                type = Integer.parseInt(param);
            } else {
                type = 0;
            }
            AudioHandler.sendAudioList(type, response);
        } else if (method.startsWith("/v1/mobiles/audios/thumbs")) {
            // The thumbnail source comes from the "path" query parameter and is checked on disk
            // before sending: an empty value gives 400 and a path with no file behind it gives
            // 404.
            String param = new RequestUriParams(request).getParam("path");
            if (TextUtils.isEmpty(param)) {
                response.setStatusCode(400);
            } else if (new File(param).exists()) {
                AudioHandler.sendAudioThumbnail(param, request, response);
            } else {
                response.setStatusCode(404);
            }
        }

    }

    @Override
    protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String method) {
    }

    @Override
    protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String method) {
    }

    @Override
    protected String getPath() {
        return "/v1/mobiles/audios";
    }
}
