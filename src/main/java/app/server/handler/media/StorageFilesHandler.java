/*
 * Implements file operations under /v1/mobiles/storages/files. DELETE removes one or more files,
 * GET sends file info, a single file or a batch registered earlier, POST hands uploads to
 * FileHandler, and PUT renames. A batch takes two GETs: one with "paths" stores them in FileSender
 * under the current time and returns that timestamp as JSON, and one with that "timestamp" sends
 * them. Each operation fires a MediaNotifier event after FileHandler or FileSender has handled the
 * response, and the base linked-client check applies to all of them.
 */
package app.server.handler.media;

import android.text.TextUtils;

import app.events.ui.MediaNotifier;
import app.server.api.FileHandler;
import app.server.api.FileSender;
import app.web.handler.BaseRouteHandler;
import webshare.request.params.RequestBodyParams;
import webshare.request.params.RequestUriParams;
import app.http.responses.JsonResponses;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class StorageFilesHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        super.handle(request, response, context);
    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String method) {
        try {
            RequestUriParams requestUriParams = new RequestUriParams(request);
            // Each flag is true only when its query value is exactly "1".
            boolean isImageFolder = requestUriParams.getParam("isimagefolder")
                    .equals("1");
            boolean isVideoFolder = requestUriParams.getParam("isvideofolder")
                    .equals("1");
            // When "?" is absent or at index 0, the path list runs to the end of the URI.
            int indexOf = method.indexOf("?");
            if (indexOf <= 0) {
                indexOf = method.length();
            }
            // the last path segment holds a comma separated list of encoded paths
            for (String encodedPath : method.substring(method.lastIndexOf("/") + 1, indexOf)
                    .split(",")) {
                // Splitting happens before decoding, so an encoded comma stays inside one path,
                // e.g. "a%2Cb,c" yields the paths "a,b" and "c".
                String path = URLDecoder.decode(encodedPath, "utf-8");
                FileHandler.deleteFile(path, isImageFolder, isVideoFolder, response);
                MediaNotifier.getInstance()
                        .notifyLoad(path, isImageFolder, isVideoFolder);
            }
            // Set after the loop, so it replaces any status written during the deletes.
            response.setStatusCode(200);
        } catch (Exception | Error e) {
            e.printStackTrace();
            response.setStatusCode(500);
        }

    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String method) {
        // The info request is handled before the try and returns early; a non-numeric "type"
        // therefore throws to BaseRouteHandler.handle, which only logs it.
        if (method.startsWith("/v1/mobiles/storages/files/info")) {
            RequestUriParams requestUriParams = new RequestUriParams(request);
            FileHandler.sendFileInfo(requestUriParams.getParam("path"), Integer.parseInt(requestUriParams.getParam("type")), response);
            MediaNotifier.getInstance()
                    .notifyNext();
            return;
        }
        try {
            RequestUriParams requestUriParams = new RequestUriParams(request);
            // The method parameter is reused to hold the "path" value. The three request forms are
            // tried in the order path, timestamp, paths, so a request carrying several of them
            // uses only the first non-empty one.
            method = requestUriParams.getParam("path");
            String timestamp = requestUriParams.getParam("timestamp"); // sends the paths registered under this timestamp
            String pathList = requestUriParams.getParam("paths"); // registers these paths under a new timestamp
            boolean isApp = requestUriParams.getParam("isapp").equals("1");
            boolean isImageFolder = requestUriParams.getParam("isimagefolder").equals("1");
            boolean isVideoFolder = requestUriParams.getParam("isvideofolder").equals("1");

            if (!TextUtils.isEmpty(method)) {
                // The folder flags choose the event: image folder gives notifyArtist, video folder
                // gives notifyAlbum, anything else gives notifyTitle; with both flags set, only
                // notifyArtist fires.
                FileSender.sendFile(method, isApp, isImageFolder, isVideoFolder, request, response);
                if (isImageFolder) {
                    MediaNotifier.getInstance()
                            .notifyArtist(method);
                } else if (isVideoFolder) {
                    MediaNotifier.getInstance()
                            .notifyAlbum(method);
                } else {
                    MediaNotifier.getInstance()
                            .notifyTitle(method);
                }
            } else if (!TextUtils.isEmpty(timestamp)) {
                // The kind flags are read back from FileSender, not from this request, so the
                // batch is sent with the flags given when the paths were registered.
                String[] pendingPaths = FileSender.getPendingPaths(Long.parseLong(timestamp));
                boolean pendingImageFolder = FileSender.isPendingImageFolder();
                boolean pendingVideoFolder = FileSender.isPendingVideoFolder();
                FileSender.sendFiles(pendingPaths, FileSender.isPendingApp(), pendingImageFolder, pendingVideoFolder, request, response);
                MediaNotifier.getInstance()
                        .notifyPrevious();
                if (pendingImageFolder) {
                    MediaNotifier.getInstance()
                            .notifyAdd(pendingPaths);
                } else if (pendingVideoFolder) {
                    MediaNotifier.getInstance()
                            .notifyRemove(pendingPaths);
                } else {
                    MediaNotifier.getInstance()
                            .notifyPaths(pendingPaths);
                }
            } else if (!TextUtils.isEmpty(pathList)) {
                long currentTimeMillis = System.currentTimeMillis();
                // The registration time in milliseconds is the lookup key; the client gets it back
                // as {"timestamp":millis} and passes it as the "timestamp" parameter of the next
                // GET.
                FileSender.storePendingPaths(currentTimeMillis, pathList, isApp, isImageFolder, isVideoFolder);
                JSONObject json = new JSONObject();
                json.put("timestamp", currentTimeMillis);
                JsonResponses.writeObject(response, json);
            } else {
                response.setStatusCode(400);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatusCode(500);
        }

    }

    @Override
    protected void handlePost(HttpRequest request, HttpResponse response, HttpContext context, String method) {
        // Uploads go straight to FileHandler with the raw URI, and no status is set here.
        FileHandler.handleUpload(request, response, context, method);
    }

    @Override
    protected void handlePut(HttpRequest request, HttpResponse response, HttpContext context, String method) {
        try {
            // The file to rename is the decoded last path segment. The body's "action" must be 0
            // for a rename: any other number gives 400 and a non-numeric value gives 500.
            method = method.substring(method.lastIndexOf("/") + 1);
            String name = URLDecoder.decode(method, "UTF-8");
            RequestBodyParams requestBodyParams = new RequestBodyParams(request);
            if (Integer.parseInt(requestBodyParams.getParam("action")) == 0) {
                FileHandler.renameFile(name, requestBodyParams.getParam("newname"), response);
                MediaNotifier.getInstance()
                        .notifyRepeat();
                return;
            }
            response.setStatusCode(400);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatusCode(500);
        }
    }

    @Override
    protected String getPath() {
        return "/v1/mobiles/storages/files";
    }
}
