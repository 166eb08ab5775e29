/*
 * Serves the installed-app list and app icons, and uninstalls an app on DELETE, all under
 * /v1/mobiles/apps. BaseRouteHandler.handle first checks that the caller is linked, since
 * authRequired stays true here. It then calls handleGet or handleDelete with the raw request URI.
 * Reads get 403 unless the apps-sharing setting is on, while POST and PUT leave the response
 * untouched.
 */
package app.server.handler.media;

import android.text.TextUtils;

import app.events.ui.LabelNotifier;
import app.server.api.AppHandler;
import app.settings.prefs.SettingsPrefs;
import app.web.handler.BaseRouteHandler;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

public class AppsHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        super.handle(request, response, context);
    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String method) {
        // The package name is whatever follows the last slash, e.g.
        // "/v1/mobiles/apps/com.example.x" gives "com.example.x"; a URI ending in "/" gives an
        // empty string and so the 400 below.
        String packageName = method.substring(method.lastIndexOf("/") + 1);
        if (!TextUtils.isEmpty(packageName)) {
            // Status 200 is set right after the uninstall call, and the label notifier then
            // receives the same package name.
            PackageUtils.uninstallPackage(packageName);
            response.setStatusCode(200);
            LabelNotifier.getInstance().notifyLabel(packageName);
            return;
        }
        response.setStatusCode(400);
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String method) {

        if (!SettingsPrefs.getInstance().isAppsShared()) {
            response.setStatusCode(403);
            return;
        }
        // The list request is recognized by its "?_=" query prefix; a URI under the route that is
        // neither a list nor a logos request leaves the response with no status set here.
        if (method.startsWith("/v1/mobiles/apps?_=")) {
            AppHandler.sendAppList(response);
        } else if (method.startsWith("/v1/mobiles/apps/logos")) {
            // The text after the last slash names the app whose logo is sent.
            AppHandler.sendAppLogo(method.substring(method.lastIndexOf("/") + 1), request, response);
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
        return "/v1/mobiles/apps";
    }
}
