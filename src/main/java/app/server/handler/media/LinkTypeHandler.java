/*
 * Reports the connection mode as JSON at /v1/mobiles/linktype without requiring a linked client.
 * The single GET reads ShareSession's AP-mode flag. JsonResponses then writes {"type":0} in AP
 * mode or {"type":1} otherwise. Any failure while building or writing the JSON becomes 500, and
 * other methods leave the response untouched.
 */
package app.server.handler.media;

import app.http.responses.JsonResponses;
import app.share.session.ShareSession;
import app.web.handler.BaseRouteHandler;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

import org.json.JSONObject;

public class LinkTypeHandler extends BaseRouteHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        // Cleared before super.handle on every request so callers that are not linked can still
        // ask which mode is in use.
        authRequired = false;
        super.handle(request, response, context);
    }


    @Override
    protected void handleDelete(HttpRequest request, HttpResponse response, HttpContext context, String method) {
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response, HttpContext context, String method) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", ShareSession.getInstance()
                    .isApMode() ? 0 : 1);
            JsonResponses.writeObject(response, json);
        } catch (Exception e) {
            response.setStatusCode(500);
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
        return "/v1/mobiles/linktype";
    }
}
