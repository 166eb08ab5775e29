/*
 * Answers GET /ping with the plain-text body "var ping=true" and status 200. Because authRequired
 * is cleared on each request, any caller gets this answer whether or not it is linked. Other
 * methods leave the response untouched.
 */
package app.server.handler.media;

import app.web.handler.BaseRouteHandler;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PingHandler extends BaseRouteHandler {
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
        try {
            response.setHeader("Content-Type", "text/plain");
            // The StringEntity constructor declares UnsupportedEncodingException; it is mapped to
            // a 500 here instead of propagating to the base class.
            response.setEntity(new StringEntity("var ping=true"));
            response.setStatusCode(200);
        } catch (UnsupportedEncodingException e) {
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
        return "/ping";
    }
}
