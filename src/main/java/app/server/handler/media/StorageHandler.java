package app.server.handler.media;

import android.text.TextUtils;

import app.events.ui.MediaNotifier;
import app.settings.prefs.SettingsPrefs;
import app.server.api.DirectoryHandler;
import app.web.handler.BaseRouteHandler;
import webshare.request.params.RequestBodyParams;
import webshare.request.params.RequestUriParams;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

public class StorageHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        super.handle(request, response, context);
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String path) {
        if (!SettingsPrefs.getInstance().isPrivacyAccessFile()) {
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            return;
        }
        RequestUriParams uriParams = new RequestUriParams(request);
        String storage = uriParams.getParam("path");
        String type = uriParams.getParam("type");
        if (!TextUtils.isEmpty(type)) {
            //list a category by its type id
            int id = Integer.parseInt(type);
            DirectoryHandler.listCategory(id, response);
        } else {
            DirectoryHandler.listStorageRoots(storage, response);
        }
    }


    @Override
    protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String path) {
        RequestBodyParams params = new RequestBodyParams(request);
        String storage = params.getParam("path");
        String name = params.getParam("name");
        DirectoryHandler.createDirectory(storage, name, response);
        MediaNotifier.getInstance().notifyPause();
    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context,
                                String path) {

    }

    @Override
    protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String path) {

    }

    @Override
    protected String getPath() {
        return "/v1/mobiles/storages";
    }
}
