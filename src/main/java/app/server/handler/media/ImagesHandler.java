/*
 * Serves image thumbnails, camera and gallery listings, gallery contents and single images under
 * /v1/mobiles/images, and PhotoHandler writes each payload. After BaseRouteHandler's linked-client
 * check, the image-sharing setting must be on, or the answer is 403. handleGet tests URI prefixes
 * in a fixed order. Anything that matches none of them is treated as a request for a single image
 * by name.
 */
package app.server.handler.media;

import app.events.ui.ResetNotifier;
import app.server.api.PhotoHandler;
import app.settings.prefs.SettingsPrefs;
import app.web.handler.BaseRouteHandler;
import webshare.request.params.RequestUriParams;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.URLDecoder;

public class ImagesHandler extends BaseRouteHandler {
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

        if (!SettingsPrefs.getInstance().isImagesShared()) {
            response.setStatusCode(403);
            return;
        }
        // Order matters here: the "gallery/" prefix is tested only after the "gallery?_=" listing,
        // and the final else catches every other URI.
        if (method.startsWith("/v1/mobiles/images/thumbs")) {
            PhotoHandler.sendThumbnail(new RequestUriParams(request).getParam("path"), request, response);
        } else if (method.startsWith("/v1/mobiles/images/camera?_=")) {
            PhotoHandler.sendCameraImages(response);
        } else if (method.startsWith("/v1/mobiles/images/gallery?_=")) {
            PhotoHandler.sendGalleryFolders(response);
        } else if (method.startsWith("/v1/mobiles/images/gallery/")) {
            try {
                // The folder name is the text between "gallery/" and "?_=", URL-decoded, e.g.
                // "/v1/mobiles/images/gallery/My%20Pics?_=1" gives "My Pics". Without "?_="
                // indexOf returns -1, substring throws, and the catch sets 500.
                PhotoHandler.sendGalleryImages(
                        URLDecoder.decode(method.substring("/v1/mobiles/images/gallery/".length(), method.indexOf("?_=")), "UTF-8"),
                        response);
            } catch (Exception e) {
                e.printStackTrace();
                response.setStatusCode(500);
            }
        } else {
            try {
                // The image name is the decoded last path segment, so it cannot hold a slash; the
                // reset notifier fires only after sendImage returns without throwing.
                String imageName = URLDecoder.decode(method.substring(method.lastIndexOf("/") + 1), "utf-8");
                PhotoHandler.sendImage(imageName, request, response);
                ResetNotifier.getInstance().notifyReset();
            } catch (Exception e) {
                response.setStatusCode(500);
                e.printStackTrace();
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
        return "/v1/mobiles/images";
    }
}
