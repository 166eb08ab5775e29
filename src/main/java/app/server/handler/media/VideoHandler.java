package app.server.handler.media;

import android.text.TextUtils;

import app.settings.prefs.SettingsPrefs;
import app.server.api.MediaHandler;
import app.web.handler.BaseRouteHandler;
import webshare.request.params.RequestUriParams;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

public class VideoHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        super.handle(request, response, context);
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String path) {
        if (!SettingsPrefs.getInstance().isPrivacyAccessVideo()) {
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            return;
        }
        if (path.startsWith("/v1/mobiles/videos?")) {
            RequestUriParams uriParams = new RequestUriParams(request);
            String byAlbum = uriParams.getParam("folder");
            if (!TextUtils.isEmpty(byAlbum)) {
                MediaHandler.listByType(byAlbum, response);
            } else {
                MediaHandler.listRecentFiles(response);
            }
        } else if (path.startsWith("/v1/mobiles/videos/thumbs")) {
            RequestUriParams uriParams = new RequestUriParams(request);
            MediaHandler.thumbnail(uriParams.getParam("path"), request, response);
        } else if (path.startsWith("/v1/mobiles/videos/folders")) {
            MediaHandler.listAlbums(response);
        }
    }

    @Override
    protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String path) {

    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String path) {

    }

    @Override
    protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String path) {

    }

    @Override
    protected String getPath() {
        return "/v1/mobiles/videos";
    }
}
