/*
 * Exposes device information, a screenshot and storage information under /v1/mobiles/infos, and
 * DeviceHandler writes each response. authRequired is cleared before the base dispatch, so callers
 * get these answers without being linked. Only GET does anything.
 */
package app.server.handler.media;

import app.remote.control.RemoteControlManager;
import app.server.api.DeviceHandler;
import app.web.handler.BaseRouteHandler;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

public class InfosHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        authRequired = false;
        super.handle(request, response, context);
    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String method) {
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String method) {

        // The info request is matched by its "?_=" prefix and also reports the request to
        // RemoteControlManager. The screenshot and storage URIs must match exactly, so one with a
        // query string falls through with no status set here.
        if (method.startsWith("/v1/mobiles/infos?_=")) {
            DeviceHandler.sendDeviceInfo(request, response, context);
            RemoteControlManager.getInstance().onInfoRequested();

        } else if (method.equals("/v1/mobiles/infos/screenshot")) {
            DeviceHandler.sendScreenshot(request, response, context);
        } else if (method.equals("/v1/mobiles/infos/storage")) {
            DeviceHandler.sendStorageInfo(request, response, context);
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
        return "/v1/mobiles/infos";
    }
}
