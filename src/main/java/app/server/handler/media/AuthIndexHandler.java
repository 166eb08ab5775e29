/*
 * Serves the web client's entry pages from the web share root at the "/" route, and the caller's
 * link state in ShareSession decides which page it gets. When some client is linked, every other
 * address gets 401. A linked client gets the requested file, with "/" mapped to the phone or
 * desktop index page. With nobody linked, every request is answered with the verification page.
 */
package app.server.handler.media;

import app.server.api.FileSender;
import app.share.inbox.InboxPathManager;
import app.share.session.ShareSession;
import app.web.handler.BaseRouteHandler;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

public class AuthIndexHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        // Cleared on every request before super.handle, because the base constructor sets it to
        // true and handle reads it; this lets unlinked callers reach handleGet instead of the base
        // 401/404 path.
        authRequired = false;
        super.handle(request, response, context);
    }

    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String method) {
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String method) {
        String remoteAddress = getRemoteAddress(context);
        // The request is refused only when at least one path is shared and the caller's address is
        // not among them.
        if (ShareSession.getInstance()
                .hasSharedPaths() && !ShareSession.getInstance()
                .hasSharedPath(remoteAddress)) {
            response.setStatusCode(401);
        } else {
            try {
                String decodedUri = getDecodedUri(request);
                if (ShareSession.getInstance()
                        .hasSharedPath(remoteAddress)) {
                    if (decodedUri.equals("/")) {
                        if (ShareSession.getInstance()
                                .isPhoneClient()) {
                            decodedUri = "/index_phone.html";
                        } else {
                            decodedUri = "/index.html";
                        }
                    }
                } else {
                    // clients that are not linked yet only get the verification page
                    decodedUri = "/verify.html";
                }
                // This runs on the decoded URI, so an encoded "%2e%2e" is caught as well, e.g.
                // "/a/%2e%2e/b" gives 404 before anything is appended to the root.
                if (hasParentSegment(decodedUri)) {
                    response.setStatusCode(404);
                    return;
                }
                // The decoded URI keeps its leading slash, so it is appended to the root directly.
                FileSender.sendFileByPath((InboxPathManager.getWebShareRoot() + decodedUri), response);
            } catch (Exception e) {
                e.printStackTrace();
                response.setStatusCode(500);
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
        return "/";
    }

    /**
     * Returns true when any segment between '/' or '\\' separators is exactly ".."; names such as
     * "..a" or "a.." do not count.
     */
    private static boolean hasParentSegment(String uri) {
        for (String segment : uri.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }
}
